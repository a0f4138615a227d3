/*
 * One song entry from an iTunes search result, which Gson maps from these JSON keys; artworkUrl100
 * is var, so it can be replaced after parsing.
 */
package it.solmevo.m2o.network.itunes.model

import com.google.gson.annotations.SerializedName

data class SongITunes(
    @SerializedName("artistName")
    val artistName: String,

    @SerializedName("collectionName")
    val collectionName: String,

    @SerializedName("trackName")
    val trackName: String,

    @SerializedName("artworkUrl100")
    var artworkUrl100: String
) {
    /**
     * Joins all four fields into one labelled text line.
     */
    override fun toString(): String {
        return "[Artist: $artistName Collection: $collectionName Track: $trackName ArtWork: $artworkUrl100"
    }
}
