/*
 * The two event kinds a PlayableItem's eventCalled callback can receive.
 */
package it.solmevo.m2o.app.player.model

enum class PlayableItemEvents{
    PLAY,
    PAUSE
}
