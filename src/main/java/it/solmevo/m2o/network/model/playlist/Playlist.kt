/*
 * Holds a playlist's item list, read by Gson from the JSON key "items", and moves it through an
 * Android Parcel and back. writeToParcel writes a presence flag, then the count, then each item's
 * own record. The nested Creator reads that sequence back in the same order, so both sides must
 * change together.
 */
package it.solmevo.m2o.network.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Playlist(

    @field:SerializedName("items")
    var items: List<Item>?
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {



        // A null list becomes a lone 0, while an empty list becomes 1 then 0, so the reader
        // restores the two cases separately.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            for (item in items!!) {
                item.writeToParcel(parcel,flags)
            }
        }
    }
    class Creator : Parcelable.Creator<Playlist?> {
        override fun createFromParcel(parcel: Parcel): Playlist {

            val items: MutableList<Item?>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list: MutableList<Item?> = ArrayList(size)
                for (i in 0 until size) {
                    list.add(Item.CREATOR.createFromParcel(parcel))
                }
                list
            }

            return Playlist(items as List<Item>?)
        }

        override fun newArray(size: Int): Array<Playlist?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Playlist?> = Creator()
    }
}
