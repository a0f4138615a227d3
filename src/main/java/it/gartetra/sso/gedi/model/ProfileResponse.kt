/*
 * Models the login reply: a status code, an authorization flag and an optional Profile. Gson
 * parses it, and it passes through a Parcel with the nested Profile written inline.
 */
package it.gartetra.sso.gedi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("authorization")
    val authorization: Boolean,
    @SerializedName("profile")
    val profile: Profile?
) : Parcelable {
    /**
     * The boolean and the profile's presence each travel as an int, where 0 means false or absent.
     * A non-zero marker means the Profile's three strings follow directly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt().let { if (0 == it) null else Profile.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(if (authorization) 1 else 0)
        if (profile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            profile.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileResponse> {
        override fun createFromParcel(parcel: Parcel): ProfileResponse {
            return ProfileResponse(parcel)
        }

        override fun newArray(size: Int): Array<ProfileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
