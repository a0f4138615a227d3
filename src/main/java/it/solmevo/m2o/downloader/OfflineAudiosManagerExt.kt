/*
 * Helpers that read an Audio's offline status, build the stored MappedAudio form from a program's
 * audio, and turn the audio list into maps.
 */
package it.solmevo.m2o.downloader

import it.solmevo.m2o.app.manager.getImagePreview
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.downloader.model.MappedAudio
import it.solmevo.m2o.network.model.Audio

import org.json.JSONException

val Audio.status get() = OfflineAudiosManager.get().getAudioStatus(id.toString())

/**
 * The audio URL is mp3 if present, otherwise hls, otherwise an empty string.
 */
fun mapAudioFromProgram(programDetailModel: ProgramDetailModel, audio: Audio): MappedAudio {
    return MappedAudio(
        audio.id.toString(),
        -1,
        0,
        audio.title,
        audio.mp3 ?: audio.hls ?: "",
        audio.duration,
        programDetailModel.programId.toString(),
        programDetailModel.program.title,
        programDetailModel.program.getImagePreview(),
        audio.datePublished
    )
}

@Throws(JSONException::class)
fun OfflineAudiosManager.serializeAudios(): List<HashMap<String, Any>> {
    // Returns an empty list when no audio list is loaded.
    return this.audios?.map { it.getParseObject() } ?: emptyList()
}
