/*
 * Hook run before an item plays; implementations call goOn to continue.
 */
package it.solmevo.m2o.app.player.event

import it.solmevo.m2o.app.player.model.PlayableItem

interface AdEvents {
    fun adInterceptor(items: List<PlayableItem>?, playableItem: PlayableItem?, goOn: () -> Unit)
}
