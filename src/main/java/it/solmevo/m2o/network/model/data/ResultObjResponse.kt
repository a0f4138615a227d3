/*
 * Wraps a single Parcelable result so it can travel through a Parcel. The value is written with
 * writeParcelable and read back by the secondary constructor, which the companion CREATOR calls.
 */
package it.solmevo.m2o.network.model.data

import android.os.Parcel
import android.os.Parcelable

data class ResultObjResponse<out T : Parcelable>(val result: @UnsafeVariance T) :
    Parcelable {
    /**
     * The !! makes reading throw if the parcel holds a null result in this slot.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(ResultObjResponse<T>::result.javaClass.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(result, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultObjResponse<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): ResultObjResponse<Parcelable> {
            return ResultObjResponse(parcel)
        }

        override fun newArray(size: Int): Array<ResultObjResponse<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }
}
