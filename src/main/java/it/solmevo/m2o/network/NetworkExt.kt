/*
 * Provides top-level async and launch helpers that start coroutines in a fresh IO-dispatched scope
 * with no parent job. Because of this, callers' scopes do not cancel them. networkCall runs a
 * request this way and reports either its result or the caught exception through a callback.
 */
package it.solmevo.m2o.network

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <T> async(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T
): Deferred<T> {
    return CoroutineScope(Dispatchers.IO).async(context, start, block)
}

fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
): Job {
    return CoroutineScope(Dispatchers.IO).launch(context, start, block)
}

suspend fun <T : Any> networkCall(
        request: suspend CoroutineScope.() -> T?,
        response: (Pair<T?, Exception?>) -> Unit
): Job = async {
    try {
        withContext(Dispatchers.IO) {
            // response runs on an IO thread, not the main thread.
            response(Pair<T?, Exception?>(request(), null))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // An exception thrown by response itself is also caught here, and response is then called
        // again with it.
        response(Pair<T?, Exception?>(null, e))
    }
}
