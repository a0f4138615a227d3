/*
 * Program is a nested schedule entry that Gson fills from JSON and that can be passed between
 * Android components as a Parcelable or a Java Serializable. Gson maps each field by its
 * serialized name, and the three image fields go through EmptyStringAsNullTypeAdapter.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: each nullable nested
 * object is preceded by a 0/1 presence flag, and each list by a flag and then its size. Child
 * programs are written and read recursively, and Status is stored as its constant name.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.adapter.EmptyStringAsNullTypeAdapter
import it.solmevo.m2o.network.model.items.FeaturedImage
import it.solmevo.m2o.network.model.items.Speaker
import java.io.Serializable

data class Program(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("start")
    val start: String? = null,
    @SerializedName("end")
    val end: String? = null,
    @SerializedName("description")
    val description: String,
    @SerializedName("speakers")
    val speakers: List<Speaker>? = null,
    @SerializedName("metadataUrl")
    val metadataUrl: String? = null,
    @SerializedName("status")
    val status: Status? = null,
    @SerializedName("streamingUrlHLS")
    val streamingUrlHLS: String? = null,
    @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
    @SerializedName("featuredImage")
    var featuredImage: FeaturedImage? = null,
    @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
    @SerializedName("appImage")
    val appImage: FeaturedImage? = null,
    @JsonAdapter(EmptyStringAsNullTypeAdapter::class)
    @SerializedName("image")
    val image: FeaturedImage? = null,
    @SerializedName("ga")
    val ga: Map<*, *>? = null,
    @SerializedName("programs")
    var programs: List<Program>? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Primitive and string fields are written directly, and nullable strings need no flag because
     * Parcel stores null strings itself. Any reordering here must be mirrored in createFromParcel,
     * or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(description)
        // For two speakers the parcel receives 1, then 2, then two speaker records. For null it
        // receives only 0.
        if (speakers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(speakers.size)
            for (speaker in speakers) {
                speaker.writeToParcel(parcel, flags)
            }

        }
        parcel.writeString(metadataUrl)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            status.writeToParcel(parcel, flags)
        }
        parcel.writeString(streamingUrlHLS)
        if (featuredImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // featuredImage is a var, so Kotlin cannot smart-cast it after the null check, and the
            // non-null assertion is needed here.
            featuredImage!!.writeToParcel(parcel, flags)
        }

        if (appImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appImage.writeToParcel(parcel, flags)
        }

        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        // The map is written as a single serializable value. A null map round-trips as null
        // without a separate flag.
        parcel.writeSerializable(ga as Serializable?)

        if (programs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // programs is also a var, hence the repeated assertions. Each child writes its own
            // full record, including its own nested programs, so the depth is unbounded.
            parcel.writeInt(programs!!.size)
            for (item in programs!!) {
                item.writeToParcel(parcel, flags)
            }

        }
    }

    companion object CREATOR : Parcelable.Creator<Program> {
        override fun createFromParcel(parcel: Parcel): Program {
            // Constructor arguments are evaluated left to right, so these reads consume the parcel
            // in exactly the order writeToParcel produced.
            return Program(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    Speaker.CREATOR.createFromParcel(
                        parcel
                    )
                }.toMutableList(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Status.createFromParcel(
                    parcel
                ),
                parcel.readString(),
                if (parcel.readInt() == 0) null else FeaturedImage.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else FeaturedImage.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else FeaturedImage.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readSerializable() as Map<*, *>?,
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    // This calls the companion's own createFromParcel, which rebuilds child
                    // programs recursively in the same order they were written.
                    createFromParcel(
                        parcel
                    )
                }.toMutableList()
            )
        }

        override fun newArray(size: Int): Array<Program?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The serialized names let Gson map JSON strings such as "onair" to ON_AIR.
     */
    enum class Status : Parcelable, Serializable {
        @SerializedName("hidden")
        HIDDEN,
        @SerializedName("onair")
        ON_AIR,
        @SerializedName("archived")
        ARCHIVED,
        @SerializedName("on")
        ON;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the constant name is stored, so reading it back depends on the enum keeping
            // that name.
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Status> {
            override fun createFromParcel(parcel: Parcel): Status {
                // valueOf throws IllegalArgumentException when the stored name matches no
                // constant.
                return Status.valueOf(parcel.readString()!!)
            }
            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }
        }
    }
}
