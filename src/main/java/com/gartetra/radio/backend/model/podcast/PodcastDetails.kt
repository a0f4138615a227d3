/*
 * Pairs a podcast with one season, given by id, and that season's episodes.
 */
package com.gartetra.radio.backend.model.podcast

import it.solmevo.m2o.network.model.Audio

data class PodcastDetails(val podcast: Podcast, val season: Season) {
    data class Season(
        val id: Int,
        val episodes: List<Audio>,
    )
}
