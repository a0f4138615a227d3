package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A season of a series: AppManager builds it from the ids of the series body and the name of each
 * season body.
 */
data class Season(
    val id: Int,
    val title: String
) : Parcelable {
    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here, id and then title, is the order createFromParcel reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            // The title is never null, because it is written from a non-null String.
            return Season(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }
}
