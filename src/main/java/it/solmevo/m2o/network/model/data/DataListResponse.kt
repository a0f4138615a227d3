/*
 * Generic envelope for a nullable "data" list that Gson parses with EmptyStringAsNullTypeAdapter
 * on the field, plus hand-written Parcelable support. writeToParcel stores the list with
 * writeList, and the Parcel constructor fills a new list through readList, so every element must
 * be a type that writeList can store.
 */
package it.solmevo.m2o.network.model.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.adapter.EmptyStringAsNullTypeAdapter

data class DataListResponse<T : Parcelable>(
        @SerializedName("data")
        @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
        val data: List<T>?
) : Parcelable {
    //region Parcelable
    companion object CREATOR : Parcelable.Creator<DataListResponse<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): DataListResponse<Parcelable> = DataListResponse(parcel)
        override fun newArray(size: Int): Array<DataListResponse<Parcelable>?> = arrayOfNulls(size)
    }

    constructor(parcel: Parcel) : this(
        mutableListOf<Parcelable>().also {
            // The loader comes from the class of the property reference object, so Parcelable
            // element classes defined in the app can be resolved.
            parcel.readList(it, (DataListResponse<*>::data).javaClass.classLoader)
        } as MutableList<T>
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a negative length, and readList then adds nothing, so it reads
        // back as an empty list, not null.
        parcel.writeList(data)
    }
    //endregion
}
