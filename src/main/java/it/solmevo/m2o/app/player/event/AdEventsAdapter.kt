/*
 * Default AdEvents: calls goOn at once and ignores both item arguments.
 */
package it.solmevo.m2o.app.player.event

import it.solmevo.m2o.app.player.model.PlayableItem

open class AdEventsAdapter : AdEvents {
    override fun adInterceptor(items: List<PlayableItem>?, playableItem: PlayableItem?, goOn: () -> Unit) {
        goOn.invoke()
    }
}
