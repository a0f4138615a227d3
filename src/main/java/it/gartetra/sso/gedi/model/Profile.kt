/*
 * Holds a user's profile identifiers. Gson fills them from the hash_id, user_type and profile_id
 * JSON keys, and the class moves them through a Parcel as three strings.
 */
package it.gartetra.sso.gedi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("hash_id")
    val hashId: String,
    @SerializedName("user_type")
    val userType: String,
    @SerializedName("profile_id")
    val profileId: String
) : Parcelable {
    /**
     * Reads the strings in the same order that writeToParcel writes them. A null string fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hashId)
        parcel.writeString(userType)
        parcel.writeString(profileId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            return Profile(parcel)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }
}
