/*
 * Carries a tracking title and an optional string tree through Android parcels and Java
 * serialization. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: the title, then a 0 or 1 flag for whether the tree exists, then its size, then each key
 * followed by its value.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.LinkedHashMap

data class WebTrekkData(
    val wtTitle: String? = null,
    val wtTree: Map<String, String>? = null
) : Parcelable, Serializable {


    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            // LinkedHashMap keeps entries in the order they were written, so the tree iterates in
            // the same order after unparceling.
            val result = LinkedHashMap<String?, String?>(size)

            for (i in 0 until size) {
                val key = parcel.readString()
                val value = parcel.readString()
                result[key] = value
            }

            result as Map<String, String>
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(wtTitle)
        if (wtTree == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(wtTree!!.size)

            for (data in wtTree!!) {
                parcel.writeString(data.key)
                parcel.writeString(data.value)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebTrekkData> {
        override fun createFromParcel(parcel: Parcel): WebTrekkData {
            return WebTrekkData(parcel)
        }

        override fun newArray(size: Int): Array<WebTrekkData?> {
            return arrayOfNulls(size)
        }
    }


}
