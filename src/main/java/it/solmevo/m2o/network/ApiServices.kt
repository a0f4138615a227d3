/*
 * Declares the Retrofit endpoints for home content, web radios, on-air schedules and playlists,
 * program calendars and audios, and series seasons and episodes. Each method is a suspend
 * function, so it must be called from a coroutine; Retrofit builds the request from the
 * annotations and decodes the body into the wrapper shown (data or result, object or list), or
 * into a bare model for the metadata and popup calls.
 */
package it.solmevo.m2o.network

import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Calendar
import it.solmevo.m2o.network.model.HomeResponse
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.RegistrationIncentivePopupResponse
import it.solmevo.m2o.network.model.Season
import it.solmevo.m2o.network.model.WebRadio
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.data.DataObjResponse
import it.solmevo.m2o.network.model.data.ResultListResponse
import it.solmevo.m2o.network.model.data.ResultObjResponse
import it.solmevo.m2o.network.model.items.PlayListItem
import it.solmevo.m2o.network.model.playlist.ProgramPlaylistResponse

import org.joda.time.DateTime

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiServices {

    @GET("app/home")
    suspend fun getHome(): DataObjResponse<HomeResponse>

    @GET("webradios/{id}")
    suspend fun getWebRadioDetail(@Path("id") id: String): DataListResponse<WebRadio>

    /**
     * The default date is computed on each call that omits it, so such calls ask for the current
     * day as printed by AppManager.formatter.
     */
    @GET("onair/{date}")
    suspend fun getOnAir(@Path("date") date: String = AppManager.formatter.print(DateTime.now())): DataListResponse<Program>

    /**
     * The query is fixed in the relative URL; this endpoint and the next differ only by get=now or
     * get=playlist and by decoding one item or a list.
     */
    @GET("broadcast_airplay/?get=now")
    suspend fun getCurrentOnAir(): ResultObjResponse<PlayListItem>

    @GET("broadcast_airplay/?get=playlist")
    suspend fun getPlayListOnAir(): ResultListResponse<PlayListItem>

    @GET("broadcast_webradio/{channelId}")
    suspend fun getWebRadioMetaData(@Path("channelId") channelId: String): WebRadioMetaData

    @GET("programs/{id}/episodes/calendar")
    suspend fun getProgramCalendar(@Path("id") id: Int): DataListResponse<Calendar>

    /**
     * Path values bind by name, so year and month fill the URL in month/year order whatever the
     * parameter order; Retrofit rejects a null path value, so both must be non-null.
     */
    @GET("programs/{id}/episodes/calendar/{month}/{year}")
    suspend fun getProgramCalendarMonth(@Path("id") id: Int, @Path("year") year: Int?, @Path("month") month: Int?, @Query("orderby") orderBy: String = "name", @Query("order") order: String = "ASC"): DataListResponse<Calendar>

    @GET("programs/{id}/playlists")
    suspend fun getPlayListProgram(@Path("id") id: Int, @Query("date") date: String): ProgramPlaylistResponse

    @GET("programs/{id}/episodes")
    suspend fun getEpisodeDate(@Path("id") id: Int, @Query("date") date: String): DataListResponse<Audio>

    @GET("series/{id}/episodes")
    suspend fun getSeriesEpisodeDate(@Path("id") id: Int, @Query("date") date: String): DataListResponse<Audio>

    @GET("series/{id}/seasons")
    suspend fun getSeriesSeasons(@Path("id") id: Int): DataListResponse<Season>

    @GET("series/{id}/seasons/{seasonId}/episodes")
    suspend fun getSeriesSeasonsEpisode(@Path("id") id: Int, @Path("seasonId") seasonId: Int?): DataListResponse<Audio>

    /**
     * With no extra arguments this asks for the five newest audios, ordered by date descending.
     */
    @GET("programs/{id}/audios")
    suspend fun getProgramAudios(@Path("id") id: Int, @Query("limit") limit: Int = 5, @Query("orderBy") orderBy: String = "date", @Query("order") order: String = "DESC"): DataListResponse<Audio>

    @GET("app/registration-incentive-popup")
    suspend fun getRegistrationIncentivePopup(): RegistrationIncentivePopupResponse
}
