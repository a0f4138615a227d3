/*
 * Describes one track, with Gson-mapped id, Spotify id, image, ISRC and name, and moves it through
 * an Android Parcel. writeToParcel writes the fields in a fixed sequence, and the Creator reads
 * them back in the same sequence through the constructor's arguments.
 */
package it.solmevo.m2o.network.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.adapter.EmptyStringAsNullTypeAdapter
import it.solmevo.m2o.network.model.items.FeaturedImage
import java.io.Serializable

data class Track(

    @field:SerializedName("id")
    var id: Int?,

    @field:SerializedName("idSpotify")
    var idSpotify: String?,
    @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
    @field:SerializedName("image")
    var image: FeaturedImage? = null,
    @field:SerializedName("isrc")
    var isrc: String?,
    @field:SerializedName("name")
    var name: String?

) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The nullable id is preceded by a 0/1 flag because writeInt cannot carry null; the
        // strings need no flag because writeString accepts null.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id!!)
        }
        dest.writeString(idSpotify)
        // For id 7 and no image, the parcel holds 1, 7, idSpotify, 0, isrc, name.
        if (image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            image?.writeToParcel(dest, flags)
        }
        dest.writeString(isrc)
        dest.writeString(name)

    }
    class Creator : Parcelable.Creator<Track?> {
        override fun createFromParcel(parcel: Parcel): Track {
            // Kotlin evaluates these arguments left to right, so each read meets the value written
            // at the same position.
            return Track(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else FeaturedImage.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString(),
                parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<Track?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Track?> = Creator()
    }
}
