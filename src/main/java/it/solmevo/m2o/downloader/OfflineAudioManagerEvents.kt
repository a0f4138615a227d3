/*
 * Listener for audio status changes; the default handler does nothing.
 */
package it.solmevo.m2o.downloader

abstract class OfflineAudioManagerEvents {

    open fun onAudioStatusChanged(audioId: Int){

    }

}
