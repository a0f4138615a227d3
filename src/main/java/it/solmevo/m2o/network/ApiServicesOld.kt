/*
 * Declares Retrofit endpoints as suspend functions that return parsed wrappers such as
 * DataListResponse or ResultObjResponse. Each relative path resolves against the base URL of the
 * Retrofit instance that creates the interface. {name} segments are filled from the matching @Path
 * argument, and @Query arguments are appended as query parameters. Kotlin default arguments are
 * filled in by the caller before Retrofit sees the call, so they act as the usual query values.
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
import retrofit2.http.Url

@Deprecated(message = "Use new service APIService /hub")
interface ApiServicesOld {

    @GET("onair/{date}")
    suspend fun getOnAir(
        @Path("date") date: String = AppManager.formatter.print(DateTime.now()),
    ): DataListResponse<Program>

    @GET("webradios/{id}")
    suspend fun getWebRadioDetail(@Path("id") id: String): DataListResponse<WebRadio>

    @GET("programs/{id}/episodes")
    suspend fun getEpisodeDate(
        @Path("id") id: Int,
        @Query("date") date: String
    ): DataListResponse<Audio>

    @GET("programs/{id}/episodes/calendar")
    suspend fun getProgramCalendar(
        @Path("id") id: Int
    ): DataListResponse<Calendar>

    /**
     * Path values are matched by name, not by position, so year and month land in their named
     * segments even though year is declared first; Retrofit rejects a null path value when the
     * call is made.
     */
    @GET("programs/{id}/episodes/calendar/{month}/{year}")
    suspend fun getProgramCalendarMonth(
        @Path("id") id: Int,
        @Path("year") year: Int?,
        @Path("month") month: Int?,
        @Query("orderby") orderBy: String = "name",
        @Query("order") order: String = "ASC"
    ): DataListResponse<Calendar>

    @GET("programs/{id}/audios")
    suspend fun getProgramAudios(
        @Path("id") id: Int,
        @Query("limit") limit: Int = 5,
        @Query("orderBy") orderBy: String = "date",
        @Query("order") order: String = "DESC"
    ): DataListResponse<Audio>

    @GET("series/{id}/episodes")
    suspend fun getSeriesEpisodeDate(
        @Path("id") id: Int,
        @Query("date") date: String
    ): DataListResponse<Audio>

    @GET("series/{id}/seasons")
    suspend fun getSeriesSeasons(
        @Path("id") id: Int
    ): DataListResponse<Season>

    @GET("series/{id}/seasons/{seasonId}/episodes")
    suspend fun getSeriesSeasonsEpisode(
        @Path("id") id: Int,
        @Path("seasonId") seasonId: Int?
    ): DataListResponse<Audio>

    @GET
    suspend fun getWebRadioMetaData(@Url metadataUrl: String): WebRadioMetaData

    /**
     * The get=playlist query is fixed in the path string; getCurrentOnAir does the same with
     * get=now.
     */
    @GET("broadcast_airplay/?get=playlist")
    suspend fun getPlayListOnAir(): ResultListResponse<PlayListItem>

    @GET("programs/{id}/playlists")
    suspend fun getPlayListProgram(
        @Path("id") id: Int,
        @Query("date") date: String
    ): ProgramPlaylistResponse

    @GET("broadcast_airplay/?get=now")
    suspend fun getCurrentOnAir(): ResultObjResponse<PlayListItem>

    @GET("app/home")
    suspend fun getHome(): DataObjResponse<HomeResponse>

    @GET("app/registration-incentive-popup")
    suspend fun getRegistrationIncentivePopup(): RegistrationIncentivePopupResponse
}
