/*
 * Pairs a station with its song metadata, which may be absent.
 */
package com.gartetra.radio.backend.model.webradio

data class WebRadioContent(val webradio: WebRadio, val metadata: Metadata?)
