/*
 * Status values that a MappedAudio holds in its nullable audioStatus field.
 */
package it.solmevo.m2o.downloader.model

enum class AudioStatus {
    DOWNLOADED, LOADING, QUEUE,
    NONE;
}
