/*
 * Models a playlist entry: a track plus its artists, carried across a Parcel. Each field is
 * written as a 0/1 presence flag followed by its data. The Creator must read the fields in the
 * same order: track first, then artists.
 */
package it.solmevo.m2o.network.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of a programme playlist's "items": the track and its artists.
 */
data class Item(

    @field:SerializedName("track")
    var track: Track?,

    @field:SerializedName("artists")
    var artists: List<Artist>?

) : Parcelable, Serializable {

    /**
     * Artist is Serializable but not Parcelable, so only its name string travels through a Parcel.
     */
    data class Artist(
        @field:SerializedName("artist")
        var artist: String?
    ) : Serializable

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 0 marks a missing track; 1 is followed by the track's own parcel data.
        if (track == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            track!!.writeToParcel(dest, flags)
        }
        // The artists are written as their names; a null list keeps its 0 flag.
        if (artists == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, [Artist("A"), Artist(null)] writes 1 and then the list ["A", null],
            // which reads back as the same two artists.
            dest.writeStringList(artists!!.map { it.artist })
        }
    }

    class Creator : Parcelable.Creator<Item?> {
        override fun createFromParcel(parcel: Parcel): Item {
            // After a flag of 1 the string list is always present, so the non-null assertion
            // holds; a 0 gives a null list, not an empty one.
            return Item(
                if (parcel.readInt() == 0) null else Track.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.createStringArrayList()!!.map { Artist(it) }
            )
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field for Android's Parcelable lookup, like Data's CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Item?> = Creator()
    }
}
