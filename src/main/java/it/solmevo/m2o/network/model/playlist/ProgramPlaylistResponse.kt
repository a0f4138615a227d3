/*
 * Wraps the list found under the JSON key "data" and carries it through an Android Parcel. The
 * write side puts a 0/1 presence flag, then the list size, then each Data entry's own record. The
 * nested Creator reads the flag, size and records back in that order, handing each record to
 * Data.CREATOR.
 */
package it.solmevo.m2o.network.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProgramPlaylistResponse(

    @field:SerializedName("data")
    var list: List<Data>?


) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a three-entry list is written as 1, 3, then three Data records; null is a
        // single 0 with no size after it.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list!!.size)
            for (entry in list!!) {
                entry.writeToParcel(dest,flags)
            }
        }
    }
    class Creator : Parcelable.Creator<ProgramPlaylistResponse?> {
        override fun createFromParcel(parcel: Parcel): ProgramPlaylistResponse {
            val size: Int
            val data: MutableList<Data?>? = if (parcel.readInt() == 0) {
                null
            } else {
                size = parcel.readInt()
                val data: MutableList<Data?> = ArrayList(size)
                for (i in 0 until size) {
                    data.add(Data.CREATOR.createFromParcel(parcel))
                }
                data
            }

            return ProgramPlaylistResponse(data as List<Data>?)
        }
        override fun newArray(size: Int): Array<ProgramPlaylistResponse?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramPlaylistResponse?> = Creator()
    }
}
