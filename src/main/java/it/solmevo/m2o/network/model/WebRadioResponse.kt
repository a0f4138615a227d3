/*
 * Gson envelope that reads a list of Program items from the "data" key, parcelable through
 * Parcelize.
 */
package it.solmevo.m2o.network.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebRadioResponse(
        @SerializedName("data")
        val data: List<Program>
) : Parcelable
