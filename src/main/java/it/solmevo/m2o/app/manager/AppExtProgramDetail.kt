/*
 * Loads the detail data shown for a program and publishes it to observers, as extensions on
 * AppManager. launchProgramDetail and loadProgramDetail branch on the ProgramType to
 * getOnAirDetail, getWebRadioDetail or getProgramDetail. Each of those starts networkCall jobs,
 * waits for them with join, and builds a ProgramDetailModel from whatever the response callbacks
 * stored in local variables. updateProgramDetail and addCalendarMapping change the model held in
 * currentProgram in place, setting a loading flag between two notifications. Audios are stored per
 * day under a DateTime rounded through dayFormatter, and calendar counts are keyed by dayFormatter
 * strings.
 */
package it.solmevo.m2o.app.manager

import com.google.gson.internal.LinkedTreeMap
import it.solmevo.m2o.app.manager.AppManager.Companion.dayFormatter
import it.solmevo.m2o.app.manager.AppManager.Companion.dayFormatterNew
import it.solmevo.m2o.app.manager.AppManager.Companion.formatter
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.networkCall
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Calendar
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.Season
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.data.ResultListResponse
import it.solmevo.m2o.network.model.data.ResultObjResponse
import it.solmevo.m2o.network.model.items.PlayListItem
import it.solmevo.m2o.network.model.playlist.Data
import it.solmevo.m2o.network.model.playlist.Playlist
import it.solmevo.m2o.network.model.playlist.ProgramPlaylistResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

/**
 * Replaces currentProgram with a loading placeholder, then launches the fetch for the type. The
 * finished model goes only to listeners and completed; it is not assigned to currentProgram here.
 * For PROFILE the fetch yields null, so the placeholder is the last thing published.
 */
fun AppManager.launchProgramDetail(
    programContainer: Triple<ProgramType, ProgramSubType, Program>,
    completed: ((ProgramDetailModel) -> Unit)? = null
): Job {
    Timber.d("Called launchProgramDetail")
    // A placeholder with isLoading set is published at once so observers can show a loading
    // state before the network calls finish.
    currentProgram = ProgramDetailModel(
        type = programContainer.first,
        program = programContainer.third,
        subType = programContainer.second,
        isLoading = true
    )
    currentProgram?.let { notifyProgramDetailChanged(it) }

    return launch {
        val completedProgram = when (programContainer.first) {
            ProgramType.ON_AIR -> getOnAirDetail(programContainer)
            ProgramType.WEB_RADIO -> getWebRadioDetail(programContainer)
            ProgramType.PROGRAM -> getProgramDetail(programContainer)
            ProgramType.PROFILE -> null
        }

        Timber.d("Called launchProgramDetail completed")

        completedProgram?.let {
            notifyProgramDetailChanged(it, completed)
        }
    }
}

/**
 * Runs the same per-type fetch as launchProgramDetail but touches neither currentProgram nor the
 * listeners. The result reaches only completed, so with a null callback nothing observable follows
 * the network calls.
 */
fun AppManager.loadProgramDetail(
    programContainer: Triple<ProgramType, ProgramSubType, Program>,
    completed: ((ProgramDetailModel) -> Unit)? = null
): Job {
    Timber.d("Called getProgramDetail")
    return launch {
        val completedProgram = when (programContainer.first) {
            ProgramType.ON_AIR -> getOnAirDetail(programContainer)
            ProgramType.WEB_RADIO -> getWebRadioDetail(programContainer)
            ProgramType.PROGRAM -> getProgramDetail(programContainer)
            ProgramType.PROFILE -> null
        }
        Timber.d("Called getProgramDetail completed")
        completedProgram?.let {
            // The callback runs on Dispatchers.Main, whatever dispatcher the fetch ran on.
            launch(Dispatchers.Main) {
                completed?.invoke(it)
            }
        }
    }
}


/**
 * Reloads the audios for the selectedDate of currentProgram in place, with loadingDate set to true
 * between the two notifications. If currentProgram is null the coroutine returns at once and
 * completed is never called.
 */
fun AppManager.updateProgramDetail(
    completed: ((ProgramDetailModel) -> Unit)? = null
) {
    launch {
        val programDetail = currentProgram ?: return@launch
        programDetail.loadingDate = true
        notifyProgramDetailChanged(programDetail)
        // getProgramDetailAudios writes into programDetail.audios directly, so its return value is
        // not needed here.
        getProgramDetailAudios(programDetail)
        programDetail.loadingDate = false
        notifyProgramDetailChanged(programDetail, completed)
    }
}

/**
 * Merges the calendar of the month of date into currentProgram.mappedCalendar, fetching it only
 * when no mapped day already falls in that month. Returns the launched Job. When
 * notifyProgramDetailChanged is false, both notifications and completed are skipped.
 */
fun AppManager.addCalendarMapping(
    date: DateTime, notifyProgramDetailChanged: Boolean = true,
    completed: ((ProgramDetailModel) -> Unit)? = null
) = launch {
    val programDetail = currentProgram ?: return@launch

    // Months are keyed as "year_month" to check whether the month of the date was already loaded
    val isAlreadyMapped = programDetail.mappedCalendar?.keys?.groupBy {
        val dt = dayFormatter.parseDateTime(it)
        dt.year().get().toString() + "_" + dt.monthOfYear().get()
    }?.containsKey(date.year().get().toString() + "_" + date.monthOfYear().get()) ?: false

    Timber.d("Date $date is present $isAlreadyMapped")
    // On this early return no loading flag is changed and completed is not invoked.
    if (isAlreadyMapped) return@launch

    programDetail.loadingCalendar = true
    if (notifyProgramDetailChanged) notifyProgramDetailChanged(programDetail)

    val calendarResponse = getCalendar(
        programId = programDetail.programId,
        date = date
    )
    // A failed call or a missing body leaves newMap null, so the old map stays as it is while
    // loadingCalendar is still reset below.
    val newMap = calendarResponse?.getMappedCalendar()

    newMap?.let {
        val map = HashMap<String, Int?>()
        // The existing entries are put after the new ones, so for a day present in both maps the
        // old count is kept.
        map.putAll(newMap)
        programDetail.mappedCalendar?.let { map.putAll(programDetail.mappedCalendar!!) }
        Timber.d("new maps: $map")
        programDetail.mappedCalendar = map
    }

    programDetail.loadingCalendar = false

    if (notifyProgramDetailChanged) notifyProgramDetailChanged(programDetail, completed)
}

/**
 * Runs the on-air playlist request and the now-playing request at the same time. Each callback
 * stores a value only when the body and its songs or song are non-null, so either field of the
 * model can come back null. The exceptions carried in the pairs are not passed into the model.
 */
private suspend fun AppManager.getOnAirDetail(
    programContainer: Triple<ProgramType, ProgramSubType, Program>
): ProgramDetailModel {
    var songDeferred: Pair<ResultListResponse<PlayListItem>, Exception?>? = null
    var currentSongDeferred: Pair<ResultObjResponse<PlayListItem>, Exception?>? = null

    val onAirPlayListJob = networkCall(
        request = {
            serviceMediaHub.fetchPlaylistOnAir()
        },
        response = {
            it.first?.body()?.let { body ->
                body.songs?.let { listSongs ->
                    songDeferred =
                        Pair(ResultListResponse(result = listSongs), it.second)
                }
            }
        }
    )
    val onAirCurrentSongJob = networkCall(
        request = {
            serviceMediaHub.fetchNowInfo()
        },
        response = {
            it.first?.body()?.let { body ->
                body.song?.let { item ->
                    currentSongDeferred = Pair(
                        ResultObjResponse(result = item),
                        it.second
                    )
                }
            }
        }
    )
    // Both jobs must finish before songDeferred and currentSongDeferred are read, because the
    // response callbacks are what write them.
    joinAll(onAirPlayListJob, onAirCurrentSongJob)

    return ProgramDetailModel(
        type = programContainer.first,
        program = programContainer.third,
        subType = programContainer.second,
        onAirPlayListResponse = songDeferred?.first,
        onAirCurrentSongResponse = currentSongDeferred?.first?.result
    )
}

/**
 * Fetches the web radio by id, then its metadata, then calls getCoversFromITunes, one after
 * another. An exception anywhere in this sequence replaces webRadioDeferred with a null program
 * paired with the exception. Metadata already fetched is still put into the model.
 */
private suspend fun AppManager.getWebRadioDetail(
    programContainer: Triple<ProgramType, ProgramSubType, Program>
): ProgramDetailModel {
    var webRadioDeferred: Pair<Program?, Exception?>? = null

    var metaDataDeffered: Pair<WebRadioMetaData?, Exception?>? = null
    try {
        val webRadioJob = networkCall(
            request = {
                service.fetchWebRadio(
                    radioId = programContainer.third.id
                )
            },
            response = { response ->
                webRadioDeferred = Pair(response.first?.body()?.data?.first(), response.second)
            }
        )
        webRadioJob.join()

        // The metadata url comes from the web radio response, so it is fetched afterwards
        val webRadioMetaDataJob = networkCall(
            request = {
                service.fetchWebRadioMetadata(
                    metadataUrl = webRadioDeferred?.first?.metadataUrl
                )
            },
            response = {
                metaDataDeffered = Pair(
                    it.first?.body(),
                    it.second
                )
            }
        )
        webRadioMetaDataJob.join()

        getCoversFromITunes(metaDataDeffered?.first)

    } catch (e: Exception) {
        e.printStackTrace()
        webRadioDeferred = Pair(null, e)
    }


    // When the web radio step gave no program or failed, the Program passed in is used instead.
    return ProgramDetailModel(
        type = programContainer.first,
        program = webRadioDeferred?.first ?: programContainer.third,
        subType = programContainer.second,
        webRadioMetaData = metaDataDeffered?.first,
        onAirCurrentSongResponse = metaDataDeffered?.first?.playlist?.now
    )
}

/**
 * Fetches the audios of the program, in ascending order for ON_DEMAND and descending otherwise,
 * and takes a start date from one of them. ON_DEMAND returns the whole list under a single key.
 * Other subtypes load the calendar for the month of that date and the audios for that day.
 */
private suspend fun AppManager.getProgramDetail(
    programContainer: Triple<ProgramType, ProgramSubType, Program>
): ProgramDetailModel {
    var programDetailResponse: Pair<DataListResponse<Audio>, Exception?>? = null

    val programSubType = programContainer.second
    var page: Pair<Int, String> = if (programSubType == ProgramSubType.ON_DEMAND) {
        Pair(100, "ASC")
    } else {
        Pair(100, "DESC")
    }

    val programDetailJob = networkCall(
        request = {
            service.fetchProgramAudios(
                programId = programContainer.third.id,
                order = page.second
            )
        },
        response = {
            it.first?.body()?.let { body ->
                body.audios?.let { listAudios ->
                    programDetailResponse =
                        Pair(DataListResponse(data = listAudios), it.second)
                }
            }
        }
    )
    joinAll(programDetailJob)


    // Prefers the first published podcast, otherwise the first audio with an mp3
    val programStartDate =
        programDetailResponse?.first?.data?.firstOrNull { it.mp3.isNullOrEmpty().not() && it.type == Audio.Type.POD_CAST }?.datePublished?.let {
            try {
                formatter.parseDateTime(it)
            } catch (e: Exception) {
                dayFormatterNew.parseDateTime(it)
            }
        } ?: programDetailResponse?.first?.data?.firstOrNull { it.mp3.isNullOrEmpty().not() }
            ?.let {
                try {
                    formatter.parseDateTime(it.datePublished)
                } catch (e: Exception) {
                    dayFormatterNew.parseDateTime(it.datePublished)
                }
            }


    // Printing and parsing again with dayFormatter keeps only the fields its pattern prints, so
    // the date matches the keys used in audios and the calendar.
    val dateTime = dayFormatter.parseDateTime(dayFormatter.print(programStartDate))

    if (programSubType == ProgramSubType.ON_DEMAND) {
        return ProgramDetailModel(
            type = programContainer.first,
            program = programContainer.third,
            subType = programContainer.second,
            selectedDate = dateTime,
            audios = hashMapOf(DateTime() to (programDetailResponse?.first?.data ?: listOf()))
        )
    } else {
        // The calendar is loaded for the month of dateTime, then getProgramDetailAudios adds the
        // audios of that day to the new model.
        val newMap = getCalendar(
            programId = programContainer.third.id,
            date = dateTime
        )?.getMappedCalendar()

        return getProgramDetailAudios(
            ProgramDetailModel(
                type = programContainer.first,
                program = programContainer.third,
                subType = programContainer.second,
                selectedDate = dateTime,
                mappedCalendar = newMap
            ), dateTime
        )
    }
}

/**
 * Maps each calendar entry to its day, parsed with formatter and printed with dayFormatter, paired
 * with countOnDemand. The result is null when the response has no data. With associate, a later
 * entry for the same day overwrites an earlier one, and an unparsable datePublished throws.
 */
fun Pair<DataListResponse<Calendar>, Exception?>.getMappedCalendar(): Map<String, Int?>? {
    return first?.data?.associate {
        return@associate dayFormatter.print(
            DateTime.parse(
                it.datePublished,
                formatter
            )
        ) to it.countOnDemand
    }
}

/**
 * Asks for the calendar of the month containing date, sending the month as two digits ("MM") and
 * the year as four ("yyyy"). Returns null when the response has no body; otherwise the pair also
 * carries the exception reported by networkCall.
 */
suspend fun AppManager.getCalendar(
    programId: Int,
    date: DateTime?
): Pair<DataListResponse<Calendar>, Exception?>? {
    var newCalendarResponse: Pair<DataListResponse<Calendar>, Exception?>? = null

    val currentMonth = DateTimeFormat.forPattern("MM").print(date)

    val currentYear = DateTimeFormat.forPattern("yyyy").print(date)

    val programCalendarJob = networkCall(
        request = {
            service.fetchProgramMonthCalendar(
                programId = programId,
                month = currentMonth,
                year = currentYear
            )
        },
        response = {
            it.first?.body()?.let { body ->
                newCalendarResponse = Pair(
                    DataListResponse(data = body.entries),
                    it.second
                )
            }
        }
    )
    programCalendarJob.join()

    return newCalendarResponse
}

/**
 * Stores the flattened audio list for dateTime in audios under its day key, creating the map when
 * it is absent and replacing any entry for the same day. Only the list half of getAudiosProgram's
 * result is kept. The model passed in is changed in place and returned.
 */
suspend fun AppManager.getProgramDetailAudios(
    programDetailModel: ProgramDetailModel,
    dateTime: DateTime? = programDetailModel.selectedDate
): ProgramDetailModel {
    val value = getAudiosProgram(
        programId = programDetailModel.program.id,
        dateTime = dateTime
    ).second

    programDetailModel.audios = programDetailModel.audios?.apply {
        this[dayFormatter.parseDateTime(dayFormatter.print(dateTime))] = value
    } ?: hashMapOf(dayFormatter.parseDateTime(dayFormatter.print(dateTime)) to value)

    Timber.d("getProgramDetailAudios completed")
    return programDetailModel
}

/**
 * Runs three requests at the same time: the audios between the start of the day and the next day,
 * the series episodes, and the program playlist for that day. Falls back to the series episodes
 * when the interval returns none. Flattens the result into one list where each episode is followed
 * by its podcasts, and returns the chosen response with that list.
 */
suspend fun AppManager.getAudiosProgram(
    programId: Int,
    dateTime: DateTime?
): Pair<Pair<DataListResponse<Audio>, Exception?>?, MutableList<Audio>> {
    var programAudiosDeffered: Pair<DataListResponse<Audio>, Exception?>? = null

    var programAudiosPodCastsDeffered: Pair<DataListResponse<Audio>, Exception?>? = null

    var playlistDeffered: Pair<ProgramPlaylistResponse, Exception?>? = null

    // dateFrom is midnight of the day of dateTime, and dateTo is dateTime plus one day, both
    // printed with dayFormatter. When dateTime is null, both bounds are the current moment.
    val dateFrom = dayFormatter.print(
        dateTime?.run { DateTime(year, monthOfYear, dayOfMonth, 0, 0) } ?: DateTime())
    val dateTo =
        dayFormatter.print(dateTime?.run { toMutableDateTime().apply { add(DurationFieldType.days(), 1) } } ?: DateTime())

    val programEpisodeDateJob = networkCall(
        request = {
            service.fetchProgramAudiosByInterval(
                programId = programId,
                dateFrom = dateFrom,
                dateUntil = dateTo
            )
        },
        response = {
            it.first?.body()?.let { body ->
                body.audios?.let { listAudios ->
                    programAudiosDeffered =
                        Pair(DataListResponse(data = listAudios), it.second)
                }
            }
        }
    )
    // seriesEpisodes runs on every call, even when the interval result is the one used, and it
    // updates allSeasons and selectedSeason as it goes.
    val seriesEpisodeDateJob = networkCall(
        request = {
            seriesEpisodes(
                programId = programId
            )
        },
        response = {
            programAudiosPodCastsDeffered = it.first?.let { data -> Pair(data, it.second) }
        }
    )
    val onProgramListJob = networkCall(
        request = {
            service.fetchPlaylistProgram(
                programId = programId,
                datetime = dayFormatter.print(dateTime)
            )
        },
        response = {
            it.first?.body()?.let { body ->
                body.results?.let { resultList ->
                    val items = resultList.firstOrNull()?.playlist?.items
                    // The playlist is kept only when the first result has items; otherwise
                    // playlistDeffered stays null and every audio gets a null playlist.
                    if (items != null)
                        playlistDeffered =
                            Pair(
                                ProgramPlaylistResponse(
                                    listOf(
                                        Data(
                                            playlist = Playlist(
                                                items = items
                                            )
                                        )
                                    )
                                ),
                                it.second
                            )
                }
            }
        })
    joinAll(programEpisodeDateJob, onProgramListJob, seriesEpisodeDateJob)

    // Without episodes in the interval the series episodes are used instead
    if (programAudiosDeffered?.first?.data.orEmpty().isEmpty()) {
        programAudiosDeffered = programAudiosPodCastsDeffered
    }

    val list = arrayListOf<Audio>()
    programAudiosDeffered?.first?.data?.forEach { audio ->
        audio.playlist = playlistDeffered?.first
        audio.type = Audio.Type.EPISODE
        list.add(audio)

        audio.podCasts?.data?.forEach {
            it.type = Audio.Type.POD_CAST
            list.add(it)
        }
    }

    return Pair(
        programAudiosDeffered, list
    )
}

/**
 * Reads "serie_seasons" from the untyped series body and fetches each season's name one request at
 * a time. Then it replaces allSeasons, keeps selectedSeason if that season is still listed and
 * otherwise picks the first one. Finally it fetches that season's audios, tagging each with it.
 * When the body is not a map, an empty list is returned and the season state is left untouched.
 */
private suspend fun AppManager.seriesEpisodes(
    programId: Int
): DataListResponse<Audio> {
    val list = arrayListOf<Audio>()
    val programAudiosPodCastsDeffered = DataListResponse(data = list)

    val serie = service.fetchSeries(programId = programId)
    val serieBody = serie.body() as? LinkedTreeMap<*, *> ?: return programAudiosPodCastsDeffered

    val seasons = arrayListOf<Season>()
    (serieBody["serie_seasons"] as? List<*>)?.let {
        it.forEach {
            val body = it as? LinkedTreeMap<*, *>
            // Gson's untyped parsing turns JSON numbers into Double, hence the cast and the later
            // toInt().
            val serieId = body?.get("id") as? Double
            serieId?.let {
                val season = service.fetchSerieSeasons(
                    seasonId = it.toInt()
                )
                val seasonBody = season.body() as? LinkedTreeMap<*, *>

                seasons.add(
                    Season(
                        id = it.toInt(),
                        title = seasonBody?.get("name").toString()
                    )
                )
            }
        }
        allSeasons.clear()
        allSeasons.addAll(seasons)
    } ?: run {
        allSeasons.clear()
        allSeasons.addAll(seasons)
    }

    // With no seasons found, selectedSeason becomes null.
    if (selectedSeason == null || seasons.contains(selectedSeason!!).not()) selectedSeason = seasons.firstOrNull()

    // With no selected season, the request is sent with id 0.
    val seasonId = selectedSeason?.id ?: 0
    val episodes = service.fetchSeasonAudios(seasonId = seasonId)
    val data = episodes.body()

    data?.audios?.forEach { audio ->
        audio.season = selectedSeason
        list.add(audio)
    }
    return programAudiosPodCastsDeffered
}

/**
 * Each listener is called in its own coroutine on Dispatchers.Main, and completed gets a separate
 * one. The callbacks are therefore scheduled apart from one another rather than run inline.
 */
fun AppManager.notifyProgramDetailChanged(
    programDetail: ProgramDetailModel,
    completed: ((ProgramDetailModel) -> Unit)? = null
) {
    listenerHandler.notify {
        launch(Dispatchers.Main) {
            it.notifyProgramDetailChanged(programDetail)
        }
    }
    launch(Dispatchers.Main) {
        completed?.invoke(programDetail)
    }
}
