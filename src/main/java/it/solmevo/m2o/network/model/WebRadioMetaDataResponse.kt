/*
 * Gson envelope that holds WebRadioMetaData under a "json" key, made parcelable through Parcelize.
 */
package it.solmevo.m2o.network.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebRadioMetaDataResponse(
        @SerializedName("json")
        val json: WebRadioMetaData
) : Parcelable
