/*
 * Turns program data into PlayableItem playlists and hands them to radioManager for playback.
 * playProgram runs inside launch and branches on the program type. On-air programs get a
 * time-shifted stream URL built from configuration, with a start timestamp and an optional
 * low-bitrate range. Web radio plays its HLS URL. On-demand programs go through
 * playProgramOnDemand, which picks podcasts or episodes from the ProgramDetailModel and converts
 * them with the Audio list extension. Both list conversions prefer a locally downloaded file over
 * a remote URL.
 */
package it.solmevo.m2o.app.manager

import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.networkManager

import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.downloader.Downloader
import it.solmevo.m2o.downloader.model.MappedAudio
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.model.Audio

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

import timber.log.Timber

/**
 * A null receiver gives an empty mutable list, not null. The first element of the pair from
 * Downloader.getDownloadedFile says whether a local file exists, and its path then replaces the
 * remote mp3. isFirst is set only on index 0 of a list with more than one element: size 1 gives no
 * flagged item, size 3 flags only index 0.
 */
fun List<MappedAudio>?.getPlayableItems(): MutableList<PlayableItem> {
    if (this != null)
        return mapIndexed { index, podCast ->
            val fileResult = Downloader.getDownloadedFile(podCast)
            val mp3Url = if (fileResult.first)
                fileResult.second.absolutePath
            else podCast.mp3
            PlayableItem(
                url = mp3Url,
                currentContentTitle = podCast.programTitle,
                currentSubText = podCast.duration,
                currentContentText = podCast.title,
                urlArtWork = podCast.programImage,
                id = podCast.id.toInt(),
                item = podCast,
                isFirst = index == 0 && size > 1
            )
        }.toMutableList()
    return mutableListOf()
}

/**
 * Unlike the MappedAudio version, a null receiver returns null here. An audio with no local file,
 * no HLS and no mp3 is skipped, so the result can be shorter than the input. isFirst still uses
 * the input index and size, so if audio 0 is skipped, no item is flagged first.
 */
fun List<Audio>?.getPlayableItems(programContainer: ProgramDetailModel, audiosDate: String?): List<PlayableItem>? {
    if (this == null) return null

    val playableItems: MutableList<PlayableItem> = arrayListOf()

    forEachIndexed { index, audio ->

        val fileResult = Downloader.getDownloadedFile(audio.id.toString())
        // The branches are checked in order of precedence: downloaded file, then HLS stream, then
        // mp3.
        when{

            fileResult.first -> playableItems += PlayableItem(
                url = fileResult.second.absolutePath,
                currentContentTitle = programContainer.program.title,
                currentSubText = audio.duration,
                currentContentText = audio.title,
                id = audio.id,
                itemDate = audiosDate,
                item = audio,
                isFirst =  index == 0 && size > 1
            )

            !audio.hls.isNullOrEmpty() -> playableItems += PlayableItem(
                url = audio.hls,
                currentContentTitle = programContainer.program.title,
                currentSubText = audio.duration,
                currentContentText = audio.title,
                id = audio.id,
                itemDate = audiosDate,
                item = audio,
                isFirst =  index == 0 && size > 1
            )

            !audio.mp3.isNullOrEmpty() -> playableItems += PlayableItem(
                url = audio.mp3,
                currentContentTitle = programContainer.program.title,
                currentSubText = audio.duration,
                currentContentText = audio.title,
                id = audio.id,
                itemDate = audiosDate,
                item = audio,
                isFirst =  index == 0 && size > 1
            )

        }
    }

    return playableItems
}

/**
 * Falls back to the current time when there is no current program or it has no start. Joda's
 * parseDateTime throws if the string does not match AppManager.formatter.
 */
fun getOnAirProgramStartTime(): DateTime {
    return currentProgram?.program?.start?.let { startDate ->
        AppManager.formatter.parseDateTime(startDate)
    } ?: DateTime()
}

/**
 * @param customStartingTime se valorizzato tenta la riproduzione dell 'onAir con inizio a partire
 * dal parametro indicato, altrimenti in live
 */
fun AppManager.playProgram(programDetailModel: ProgramDetailModel, customStartingTime: DateTime? = null) {
    launch {
        when (programDetailModel.type) {

            ProgramType.ON_AIR -> {

                // A missing on-air URL in configuration ends the coroutine without playing
                // anything.
                val url = M2oApp.getConfigurationValue(ConfigKey.OnAirUrl) as String? ?: return@launch

                val startTime = customStartingTime ?: getOnAirProgramStartTime()

                // The start time is printed in ISO form without milliseconds, with its zone
                // offset, for the start query parameter.
                val dateToStart = ISODateTimeFormat.dateTimeNoMillis().print(startTime)

                var streamingUrl = url
                // full bitrate unless the user restricted it to Wi-Fi and Wi-Fi is not available
                var isWifiOrLowBitRate = !(SettingsManager().load(context).activeOnWifi && !networkManager.isWifi())

                // The chosen start is stored on the model, so the live and custom-start cases both
                // record where the stream begins.
                programDetailModel.apply { startStreamDate = startTime }

                // The start parameter is always appended first, so the optional bitrate parameter
                // below is joined with "&".
                streamingUrl += "?start=$dateToStart"

                Timber.d("playProgram called $isWifiOrLowBitRate")

                if (!isWifiOrLowBitRate) {
                    val rangeLow: String? = M2oApp.getConfigurationValue(ConfigKey.OnAirStreamingLowBitrateRange) as String?
                    streamingUrl += "&b=$rangeLow"
                }

                // For the on-air stream, the current song's artist becomes the content title, and
                // the program title becomes the subtext.
                radioManager.changePlayList(
                    PlayableItem(
                        url = streamingUrl, currentContentTitle = programDetailModel.onAirCurrentSongResponse?.artist,
                        currentSubText = programDetailModel.program.title, currentContentText = programDetailModel.onAirCurrentSongResponse?.title,
                        urlArtWork = programDetailModel.onAirCurrentSongResponse?.coverUrl,
                        item = programDetailModel.onAirCurrentSongResponse
                    )
                )
            }

            ProgramType.WEB_RADIO -> {

                // A web radio with no HLS URL plays nothing.
                val url = programDetailModel.program.streamingUrlHLS ?: return@launch

                radioManager.changePlayList(
                    PlayableItem(
                        url = url,
                        currentContentTitle = programDetailModel.onAirCurrentSongResponse?.artist,
                        currentSubText = programDetailModel.program.title,
                        currentContentText = programDetailModel.onAirCurrentSongResponse?.title,
                        urlArtWork = programDetailModel.onAirCurrentSongResponse?.coverUrl,
                        item = programDetailModel.onAirCurrentSongResponse
                    )
                )
            }

            ProgramType.PROGRAM -> playProgramOnDemand(programDetailModel)

            else -> {}
        }
    }
}

/**
 * Does nothing when AppManager has no current program.
 */
fun AppManager.playProgramOnDemand(podCastPosition: Int = 0, playEpisode: Boolean = false) {
    this.currentProgram?.let {
        playProgramOnDemand(it, podCastPosition, playEpisode)
    }
}

fun AppManager.playProgramOnDemand(programDetailModel: ProgramDetailModel, podCastPosition: Int = 0, playEpisode: Boolean = false) {
    val isOnDemand = programDetailModel.subType == ProgramSubType.ON_DEMAND
    // The ON_DEMAND subtype reads onDemandPodCasts, and other subtypes read the selected days'
    // podcasts. Episodes replace the podcasts when that list is null or empty, or when playEpisode
    // is true. For example, an ON_DEMAND program with no podcasts plays onDemandEpisodes.
    val audiosList =
        (if (isOnDemand) programDetailModel.onDemandPodCasts
        else programDetailModel.getSelectedDaysPodCasts()).let {
            if (it.isNullOrEmpty() || playEpisode) if (isOnDemand) programDetailModel.onDemandEpisodes
            else programDetailModel.getSelectedDaysEpisodes()
            else it
        }

    val playableItems: List<PlayableItem>? = audiosList.getPlayableItems(
        programContainer = programDetailModel,
        audiosDate = AppManager.dayFormatter.print(programDetailModel.selectedDate)
    )

    // playableItems is null only when the chosen list was null; an empty list is still passed on
    // with podCastPosition.
    if (playableItems != null) {
        radioManager.changePlayList(playableItems, podCastPosition)
    }
}
