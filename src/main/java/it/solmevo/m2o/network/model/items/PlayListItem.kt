/*
 * Describes one song entry in a playlist as deserialized by Gson, with artist, title and label
 * required and the other fields optional. Parceling writes all eight fields as strings in
 * declaration order, and Creator reads them back positionally in that same order.
 */
package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PlayListItem(
    @SerializedName("songHash") val songHash: String? = null,
    @SerializedName("programId") val programId: String? = null,
    @SerializedName("programName") val programName: String? = null,
    @SerializedName("artist") val artist: String,
    @SerializedName("title") val title: String,
    @SerializedName("label") val label: String,
    @SerializedName("coverUrl") var coverUrl: String? = null,
    @SerializedName("datePlay") val datePlay: String? = null
) : Parcelable {
    override fun toString(): String {
        // datePlay is left out of this string.
        return "songHash: $songHash programId: $programId programName: $programName artist: $artist title: $title label: $label coverUrl: $coverUrl"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable fields are written with writeString as well, and the reader uses the same eight
     * slots in order, so adding, removing or reordering a field must change both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(songHash)
        parcel.writeString(programId)
        parcel.writeString(programName)
        parcel.writeString(artist)
        parcel.writeString(title)
        parcel.writeString(label)
        parcel.writeString(coverUrl)
        parcel.writeString(datePlay)
    }

    class Creator : Parcelable.Creator<PlayListItem> {
        override fun createFromParcel(parcel: Parcel): PlayListItem {
            // Arguments are positional and follow the write order, and the three !! calls throw if
            // artist, title or label come back null.
            return PlayListItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PlayListItem?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayListItem> = Creator()
    }
}
