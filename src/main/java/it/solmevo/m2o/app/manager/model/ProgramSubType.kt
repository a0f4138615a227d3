/*
 * Lists the program subtypes as an enum that can be passed through an Android Parcel by its
 * constant name.
 */
package it.solmevo.m2o.app.manager.model

import android.os.Parcel
import android.os.Parcelable

enum class ProgramSubType :Parcelable {
    FEATURED, ON_DEMAND, OTHERS, SERIES, NONE;

    /**
     * Only the constant name is written, so a parcel stays readable as long as that name exists in
     * the enum.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    public class Creator : Parcelable.Creator<ProgramSubType> {
        override fun createFromParcel(parcel: Parcel): ProgramSubType {
          // The name is looked up with valueOf, so a name no longer in the enum throws instead of
          // returning a value.
          return  valueOf(parcel.readString())
        }

        override fun newArray(size: Int): Array<ProgramSubType?> {
         return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramSubType> = Creator()
    }

}
