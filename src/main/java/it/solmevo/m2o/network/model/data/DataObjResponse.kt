/*
 * Generic envelope around one Parcelable with hand-written parcel support. writeParcelable stores
 * the object together with its class name, and the Parcel constructor restores it through
 * readParcelable.
 */
package it.solmevo.m2o.network.model.data

import android.os.Parcel
import android.os.Parcelable

data class DataObjResponse<T : Parcelable>(
        val data: T
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DataObjResponse<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): DataObjResponse<Parcelable> = DataObjResponse(parcel)
        override fun newArray(size: Int): Array<DataObjResponse<Parcelable>?> = arrayOfNulls(size)
    }

    constructor(parcel: Parcel) : this(
            parcel.readParcelable<T>((DataObjResponse<*>::data).javaClass.classLoader)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }
}
