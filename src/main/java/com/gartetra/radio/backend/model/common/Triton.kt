/*
 * Maps an audio clip's identifiers and URLs from capitalised JSON keys; adFreeAudioUrl defaults to
 * an empty string when the constructor omits it.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName

data class Triton(
    @SerializedName("Clip_Id")
    val clipId: String,
    @SerializedName("Organization_Id")
    val organizationId: String,
    @SerializedName("Program_Id")
    val programId: String,
    @SerializedName("Audio_URL")
    val audioUrl: String,
    @SerializedName("AdFreeAudioUrl")
    val adFreeAudioUrl: String = ""
)
