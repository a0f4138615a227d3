/*
 * Wraps the home payload found under the JSON key data, and its parcel form is only the inner
 * HomeResponse's fields, with nothing written for the wrapper itself.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HomeContainerResponse(
    @SerializedName("data")
    val data: HomeResponse) : Parcelable {
    /**
     * Delegates to HomeResponse's creator, so reading consumes exactly what data.writeToParcel
     * below wrote.
     */
    constructor(parcel: Parcel) : this(
        HomeResponse.CREATOR.createFromParcel(parcel)) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<HomeContainerResponse> {
        override fun createFromParcel(parcel: Parcel): HomeContainerResponse {
            return HomeContainerResponse(parcel)
        }

        override fun newArray(size: Int): Array<HomeContainerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
