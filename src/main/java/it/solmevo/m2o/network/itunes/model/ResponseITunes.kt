/*
 * Top-level body of an iTunes search: the count of results and the songs that matched.
 */
package it.solmevo.m2o.network.itunes.model

import com.google.gson.annotations.SerializedName

data class ResponseITunes(
    @SerializedName("resultCount")
    val resultCount: Int,
    @SerializedName("results")
    val results: List<SongITunes>
)
