/*
 * Describes an episode or podcast from the API. Gson fills it from JSON and also accepts "name"
 * for title and "mp3_url" for mp3, while hls takes mp3's value when the Kotlin constructor is
 * given none. The hand-written Parcelable code moves it between Android components. writeToParcel
 * and Creator.createFromParcel must handle the fields in the same order, and each nullable nested
 * object is preceded by a 0/1 presence flag.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import it.solmevo.m2o.network.adapter.EmptyStringAsNullTypeAdapter
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.playlist.ProgramPlaylistResponse

import java.io.Serializable

data class Audio(
    @SerializedName("id")
    val id: Int,
    @SerializedName(value = "title", alternate = ["name"])
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName(alternate = ["mp3_url"], value = "mp3")
    val mp3: String?,
    val hls: String? = mp3,
    @SerializedName("type")
    var type: Type,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("datePublished")
    val datePublished: String,
    @SerializedName("podcasts")
    val podCasts: DataListResponse<Audio>?,
    @SerializedName("featuredImage")
    @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
    val featuredImage: String?,
    var playlist: ProgramPlaylistResponse? = null,
    @SerializedName("ga")
    val ga: Map<*, *>? = null,
    var season: Season? = null
) : Parcelable {

    /**
     * This enum parcels itself by constant name, and Gson maps "episode" and "podcast" to its two
     * constants.
     */
    enum class Type : Parcelable {
        @SerializedName("episode")
        EPISODE,
        @SerializedName("podcast")
        POD_CAST;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        class Creator : Parcelable.Creator<Type> {
            override fun createFromParcel(parcel: Parcel): Type {
                // valueOf throws if the stored name matches no constant, and the !! fails if the
                // string is null.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Type?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Type> = Creator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the parcel format, so any change must be mirrored in
     * Creator.createFromParcel below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(content)
        // mp3 and hls may be null, and writeString and readString carry null through unchanged.
        dest.writeString(mp3)
        dest.writeString(hls)
        type.writeToParcel(dest, flags)
        dest.writeString(duration)
        dest.writeString(datePublished)
        dest.writeParcelable(podCasts, flags)
        dest.writeString(featuredImage)
        // Writes 0 when there is no playlist, or 1 followed by the playlist's own fields; the
        // reader checks this flag before it calls ProgramPlaylistResponse's creator.
        if (playlist == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            playlist!!.writeToParcel(dest, flags)
        }
        // Needs ga to be serializable; it is read back as the map it was written as (Gson's
        // LinkedTreeMap is written as a LinkedHashMap).
        dest.writeSerializable(ga as Serializable?)
        // Uses the same 0/1 flag scheme as playlist, and the constructor's last argument reads it
        // back.
        if (season == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            season!!.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<Audio> {
        /**
         * The arguments are read in the order writeToParcel wrote them, and title, content,
         * duration and datePublished are asserted non-null with !!.
         */
        override fun createFromParcel(parcel: Parcel): Audio {
            return Audio(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                Type.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(Audio::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ProgramPlaylistResponse.CREATOR!!.createFromParcel(parcel),
                parcel.readSerializable() as Map<*, *>?,
                if (parcel.readInt() != 0)
                    Season.CREATOR!!.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Audio> = Creator()
    }
}
