/*
 * Extension functions that change OfflineAudiosManager's in-memory audios list and then report
 * through a completion callback. addAudioInParse puts a new audio at the front unless its id is
 * already present. syncOrder rebuilds the list in the order of the given ids. Both then call
 * saveCurrentAudios, which copies player progress into each audio's listened value and completes
 * with true.
 */
package it.solmevo.m2o.downloader

import com.gartetra.m2o.app.radioManager
import it.solmevo.m2o.downloader.model.MappedAudio
import timber.log.Timber
import java.util.LinkedList

fun OfflineAudiosManager.addAudioInParse(mappedAudio: MappedAudio, completion: (Boolean) -> Unit) {
    // Duplicate ids are refused with completion(false), and the list is left unchanged.
    if (audios?.firstOrNull { it.id == mappedAudio.id } == null) {

        val newList = audios?.toMutableList() ?: mutableListOf()
        Timber.d("New audio ${mappedAudio.id}")
        newList.add(0, mappedAudio)
        audios = newList

        saveCurrentAudios(completion)
    } else {
        completion(false)
    }
}

fun OfflineAudiosManager.saveCurrentAudios(completion: (Boolean) -> Unit) {
    val playableItems = radioManager?.exoPlayerController?.currentPlayableList

    audios?.forEach { mappedAudio ->
        val podcastItem = playableItems?.firstOrNull { it.id == mappedAudio.id.toInt() }
        podcastItem
                ?.let {
                    // Progress is divided by 1000, so 93500 is stored as 93.
                    mappedAudio.listened = (it.currentProgress / 1000).toInt()

                }

    }
    completion(true)
}

fun OfflineAudiosManager.syncOrder(listItems: LinkedList<String>, completion: (Boolean) -> Unit) {
        val mappedAudios = mutableListOf<MappedAudio>()
        // Ids missing from audios are skipped, and audios not listed are dropped; a repeated id
        // adds the same object twice, keeping its last index.
        listItems.forEachIndexed { index, id ->
            audios?.firstOrNull { it.id == id }?.let {
                it.position = index
                mappedAudios.add(it)
            }
        }

        Timber.d("New items $listItems")
        Timber.d("New mapped audios $mappedAudios")

        audios = mappedAudios

        saveCurrentAudios(completion)
    }
