/*
 * Models a titled playlist and carries it across a Parcel. It writes the title, then a 0/1 flag,
 * then the playlist; the Creator reads them back in that order.
 */
package it.solmevo.m2o.network.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of ProgramPlaylistResponse's "data": a titled playlist.
 */
data class Data(

    @field:SerializedName("title")
    var title: String? = null,

    @field:SerializedName("playlist")
    var playlist: Playlist?

) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The title goes first; createFromParcel reads the string before the flag, and any change of
     * order must be made on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // Same presence flag as the other playlist models: 0 for null, else 1 and the playlist.
        if (playlist == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            playlist!!.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<Data?> {
        override fun createFromParcel(parcel: Parcel): Data {
            // A flag of 0 leaves playlist null without reading further; any other value reads a
            // Playlist from the next bytes.
            return Data(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Playlist.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data?> = Creator()
    }
}
