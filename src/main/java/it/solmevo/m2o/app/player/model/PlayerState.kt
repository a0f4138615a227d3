/*
 * Mutable bundle of player flags; a new instance starts loading and playable.
 */
package it.solmevo.m2o.app.player.model

class PlayerState {
    var canGoBack = false
    var canGoForward = false
    var error = false
    var isPlaying: Boolean = false
    var isLoading = true
    var canPlay = true

    override fun toString(): String {
        return "PlayerState: isLoading: $isLoading isPlaying: $isPlaying canPlay: $canPlay error: $error canGoForward: $canGoForward canGoBack: $canGoBack"
    }

    /**
     * Resets via clearState, then marks the error while keeping play allowed.
     */
    fun setError() {
        clearState()
        this.canPlay = true
        this.error=true
    }

    /**
     * Leaves error unchanged, so an earlier error outlives a reset.
     */
    fun clearState() {
        isPlaying = false
        isLoading = false
        canPlay = true
        canGoBack = false
        canGoForward = false
    }
}
