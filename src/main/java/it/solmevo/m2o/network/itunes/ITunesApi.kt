/*
 * Declares two forms of the same iTunes search request. One returns a Call that the caller must
 * execute or enqueue. The other suspends and returns the parsed body directly.
 */
package it.solmevo.m2o.network.itunes

import it.solmevo.m2o.network.itunes.model.ResponseITunes

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ITunesApi {

    /**
     * By default this asks the Italian store for at most one music track that matches the term.
     */
    @GET("/search")
    fun getSong(
        @Query("country") country: String = "it",
        @Query("entity") entity: String = "musicTrack",
        @Query("limit") limit: Int = 1,
        @Query("media") media: String = "music",
        @Query("term") terms: String
    ): Call<ResponseITunes>

    @GET("/search")
    suspend fun getSongImage(
        @Query("country") country: String = "it",
        @Query("entity") entity: String = "musicTrack",
        @Query("limit") limit: Int = 1,
        @Query("media") media: String = "music",
        @Query("term") terms: String
    ): ResponseITunes
}
