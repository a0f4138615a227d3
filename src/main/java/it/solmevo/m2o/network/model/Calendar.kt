/*
 * Holds one date's published content counts as read by Gson from the annotated JSON keys, and
 * flattens them into an Android Parcel; the parcel constructor reads the fields in the same order
 * that writeToParcel writes them.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Calendar(
    @SerializedName("datePublished")
    val datePublished : String,
    @SerializedName("countOnDemand")
    val countOnDemand : Int,
    @SerializedName("countEpisode")
    val countEpisode : Int,
    @SerializedName("countPodcast")
    val countPodCast : Int) : Parcelable{

    /**
     * The !! throws if the parcel holds a null string in the date slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(datePublished)
        parcel.writeInt(countOnDemand)
        parcel.writeInt(countEpisode)
        parcel.writeInt(countPodCast)
    }

    /**
     * Named CREATOR so Android can find it when rebuilding instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<Calendar> {
        override fun createFromParcel(parcel: Parcel): Calendar {
            return Calendar(parcel)
        }

        override fun newArray(size: Int): Array<Calendar?> {
            return arrayOfNulls(size)
        }
    }
}
