/*
 * Lists the program types as an enum that travels through an Android Parcel as its constant name.
 */
package it.solmevo.m2o.app.manager.model

import android.os.Parcel
import android.os.Parcelable

enum class ProgramType :Parcelable {
    ON_AIR, WEB_RADIO, PROGRAM, PROFILE;

    /**
     * Writing the name rather than the ordinal keeps parcels valid if constants are reordered.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    public class Creator : Parcelable.Creator<ProgramType> {
        override fun createFromParcel(parcel: Parcel): ProgramType {
          // The read name goes through valueOf, which throws for a name not in this enum.
          return  valueOf(parcel.readString())
        }

        override fun newArray(size: Int): Array<ProgramType?> {
         return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramType> = Creator()
    }
}
