package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of a programme's "speakers"; the app keeps the list but reads none of its fields.
 */
class Speaker : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing, so createFromParcel reads nothing. A new field needs both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<Speaker> {
        override fun createFromParcel(parcel: Parcel): Speaker {
            // Every instance read back is a new empty Speaker.
            return Speaker()
        }

        override fun newArray(size: Int): Array<Speaker?> {
            return arrayOfNulls(size)
        }
    }
}
