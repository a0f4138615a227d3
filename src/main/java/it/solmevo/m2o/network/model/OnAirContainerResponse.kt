/*
 * Carries the on-air programs under the JSON key data, and parcels them as a size prefix followed
 * by each Program's own fields.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OnAirContainerResponse(
    @SerializedName("data")
    val data: List<Program>
):Parcelable {
    // Reads the count, then each program in order, matching writeToParcel
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { Program.createFromParcel(parcel) }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the constructor knows how many programs to read. An empty list
        // writes only 0 and reads back as an empty list.
        parcel.writeInt(data.size)
        for (program in data) program.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<OnAirContainerResponse> {
        override fun createFromParcel(parcel: Parcel): OnAirContainerResponse {
            return OnAirContainerResponse(parcel)
        }

        override fun newArray(size: Int): Array<OnAirContainerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
