/*
 * Declares the backend's endpoints as Retrofit suspend functions, each giving a Response whose
 * body Gson reads into the named model; two endpoints leave the body untyped. Paths are relative
 * to the base URL the service was built with. The exception is fetchWebRadioMetadata, whose
 * address comes whole from the caller. The endpoints share no state, so they can be called in any
 * order.
 */
package com.gartetra.radio.backend.api

import com.gartetra.radio.backend.model.common.Audios
import com.gartetra.radio.backend.model.home.HomeRaw
import com.gartetra.radio.backend.model.live.Now
import com.gartetra.radio.backend.model.live.PlaylistOnAir
import com.gartetra.radio.backend.model.live.PlaylistProgram
import com.gartetra.radio.backend.model.program.ProgramCalendar
import it.solmevo.m2o.network.model.OnAirContainerResponse
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.WebRadioResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend API behind AppManager's service (BaseUrlNewApi) and serviceMediaHub
 * (BaseMediaHubUrl); a failed call gives a Response with a null body.
 */
interface APIService {

    @GET("app/home")
    suspend fun fetchHome(): Response<HomeRaw>

    @GET("onair")
    suspend fun fetchLive(): Response<OnAirContainerResponse>

    /**
     * The same broadcast_airplay path serves two answers: the get value fixed in the path string
     * picks "now" here.
     */
    @GET("broadcast_airplay/?get=now")
    suspend fun fetchNowInfo(): Response<Now>

    /**
     * Only get=playlist differs from fetchNowInfo, and the body is read as PlaylistOnAir instead
     * of Now.
     */
    @GET("broadcast_airplay/?get=playlist")
    suspend fun fetchPlaylistOnAir(): Response<PlaylistOnAir>

    @GET("webradios/{id}")
    suspend fun fetchWebRadio(@Path("id") radioId: Int): Response<WebRadioResponse>

    @GET
    suspend fun fetchWebRadioMetadata(@Url metadataUrl: String?): Response<WebRadioMetaData>

    /**
     * Shares its path with fetchProgramAudiosByInterval; only the query differs, here a sort order
     * passed through unchanged.
     */
    @GET("programs/{id}/audios")
    suspend fun fetchProgramAudios(@Path("id") programId: Int, @Query("order") order: String): Response<Audios>

    /**
     * Month comes before year in the path, and both are strings, so their format (such as a
     * leading zero) is up to the caller.
     */
    @GET("programs/{id}/episodes/calendar/{month}/{year}")
    suspend fun fetchProgramMonthCalendar(
        @Path("id") programId: Int,
        @Path("month") month: String,
        @Path("year") year: String
    ): Response<ProgramCalendar>

    /**
     * Same audios path, narrowed by from and until; the dates are sent as the caller formats them.
     */
    @GET("programs/{id}/audios")
    suspend fun fetchProgramAudiosByInterval(
        @Path("id") programId: Int,
        @Query("from") dateFrom: String,
        @Query("until") dateUntil: String
    ): Response<Audios>

    @GET("programs/{id}/playlists")
    suspend fun fetchPlaylistProgram(@Path("id") programId: Int, @Query("date") datetime: String): Response<PlaylistProgram>

    /** Untyped: the body is read as a map with "serie_seasons". */
    @GET("series/{id}")
    suspend fun fetchSeries(@Path("id") programId: Int): Response<Any>

    /** Untyped: the body is read as a map with "name". */
    @GET("seasons/{id}")
    suspend fun fetchSerieSeasons(@Path("id") seasonId: Int): Response<Any>

    /**
     * A season's episodes are read as Audios, the same model as a programme's audios.
     */
    @GET("seasons/{id}/episodes")
    suspend fun fetchSeasonAudios(@Path("id") seasonId: Int): Response<Audios>
}
