/*
 * Holds image URLs keyed by size name, as filled in by Gson, and returns the URL for a requested
 * size, falling back to the 800x800 entry. For parceling, the map is written as a count followed
 * by key and value string pairs, and Creator reads them back in that same order.
 */
package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeaturedImage(@SerializedName("sizes") val sizes: HashMap<String, String>) :
    Parcelable, Serializable {


    fun getUrl(size: Sizes): String? {
        // For example, if the map has no "size_640x360" key, the value under "size_800x800" is
        // returned, or null if that key is missing too.
        return sizes[size.value] ?: sizes[Sizes.Size800x800.value]
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many pairs follow.
        parcel.writeInt(sizes.size)
        for ((key, value) in sizes) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }


    /**
     * Each value is the key looked up in the sizes map.
     */
    enum class Sizes(val value: String) {
        Size1200x627("size_1200x627"),
        Size800x418("size_800x418"),
        Size640x334("size_640x334"),
        Size320x167("size_320x167"),

        Size1200x1200("size_1200x1200"),
        Size800x800("size_800x800"),
        Size640x640("size_640x640"),
        Size320x320("size_320x320"),
        Size160x160("size_160x160"),

        Size1200x675("size_1200x675"),
        Size800x450("size_800x450"),
        Size640x360("size_640x360"),
    }


    class Creator : Parcelable.Creator<FeaturedImage> {
        override fun createFromParcel(parcel: Parcel): FeaturedImage {


            // The map is presized to the stored count, and each pass reads a key and then its
            // value, matching the write order.
            val sz = parcel.readInt()
            val map = HashMap<String, String>(sz)

            repeat(sz) {
                map[parcel.readString()!!] = parcel.readString()!!
            }

            return FeaturedImage(map)
        }

        override fun newArray(size: Int): Array<FeaturedImage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedImage> = Creator()
    }
}
