/*
 * Callbacks from a Downloader; all default to no-ops, so subclasses override only what they need.
 */
package it.solmevo.m2o.downloader

abstract class DownloaderEvents {

    open fun onDownloadStarted(downloadId: Long, audioId: String) {}
    open fun onDownloadCompleted(downloadId: Long, audioId: String) {}
    open fun onDownloadRemoved(audioId: String) {}

}
