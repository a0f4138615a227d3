/*
 * Gson models for playback analytics: a Request sends Start or Stop Events from one source, and a
 * Response reports only whether analytics are enabled.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

sealed class TritonAnalytics {

    /**
     * completed is the only var field, so it can be set after the batch is built.
     */
    data class Request(
        @SerializedName("Source")
        val source: String,
        @SerializedName("Events")
        val events: List<Event>,
        @SerializedName("Completed")
        var completed: Boolean
    )

    data class Response(
        @SerializedName("Enabled")
        val enabled: Boolean
    )

    data class Event(
        @SerializedName("OrganizationId")
        val organizationId: String,
        @SerializedName("ClipId")
        val clipId: String,
        @SerializedName("SessionId")
        val sessionId: String,
        @SerializedName("Type")
        val type: Type,
        @SerializedName("Position")
        val positionSeconds: Float,
        @SerializedName("SeqNumber")
        val seqNumber: Int,
        @SerializedName("Timestamp")
        val timestampSeconds: Long
    ) {

        /**
         * Copies the organization and clip ids from the Triton object and stamps the current time
         * in whole seconds, truncating milliseconds: 5999 ms gives 5.
         */
        constructor(
            type: Type,
            sessionId: String,
            positionSeconds: Float,
            seqNumber: Int,
            triton: Triton
        ) : this(
            triton.organizationId,
            triton.clipId,
            sessionId,
            type,
            positionSeconds,
            seqNumber,
            DateTime.now().millis / 1000
        )

        enum class Type {
            Start,
            Stop,
        }
    }
}
