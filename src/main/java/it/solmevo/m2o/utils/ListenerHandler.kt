/*
 * Keeps listeners in a list that is locked for every change and broadcast.
 */
package it.solmevo.m2o.utils

import timber.log.Timber

class ListenerHandler<T> {

    /**
     * Duplicates are allowed and remove drops only the first match; removing null or an absent
     * listener changes nothing.
     */
    private val list = mutableListOf<T>()

    val size : Int
        get() = list.size

    fun registerListener(listener: T) {
        synchronized(list) {
            list.add(listener)
            Timber.d("$TAG registerListener ${list.size}")
        }
    }

    fun unRegisterListener(listener: T?) {
        synchronized(list) {
            list.remove(listener)
            Timber.d("$TAG unRegisterListener ${list.size}")
        }
    }

    fun notify(operation: (T) -> Unit) {
        synchronized(list) {
            // Callbacks run while the lock is held and the list is iterated directly, so they must
            // not register or unregister on this handler.
            for (event in list) operation(event)
        }
    }

    /**
     * Clears under the same lock as the other methods.
     */
    fun onDestroy() = synchronized(list) { list.clear() }


    companion object {
        const val TAG = "ListenerHandler"
    }
}
