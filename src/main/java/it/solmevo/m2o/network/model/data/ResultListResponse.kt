/*
 * Generic envelope around a non-null result list, made parcelable by hand. writeList stores the
 * elements, and the Parcel constructor refills a fresh list through readList, reading them back in
 * the same order.
 */
package it.solmevo.m2o.network.model.data

import android.os.Parcel
import android.os.Parcelable

data class ResultListResponse<T : Parcelable>(
        val result: List<T>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ResultListResponse<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): ResultListResponse<Parcelable> =
                ResultListResponse(parcel)

        override fun newArray(size: Int): Array<ResultListResponse<Parcelable>?> = arrayOfNulls(size)
    }

    constructor(parcel: Parcel) : this(
            mutableListOf<T>().also {
                // The class loader is taken from the class of the property reference object, which
                // lets app-defined Parcelable elements in the list be found when reading.
                parcel.readList(it, (ResultListResponse<*>::result).javaClass.classLoader)
            }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(result)
    }
}
