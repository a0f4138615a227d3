/*
 * Fetches the device's advertising ID on a background IO coroutine as soon as an instance is
 * built, and passes it to the callback.
 */
package it.gartetra.sso.parse

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class AICGenerator(val context: Context, onCompleted: (String) -> Unit) {

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        scope.launch(Dispatchers.IO) {
            var idClient: String? = null
            // Any failure in the Play services lookup is printed and treated as no ID, so the
            // coroutine does not crash.
            val adInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (adInfo != null) {
                idClient = adInfo.id
            }
            // The callback runs on an IO thread, and only when an ID was found.
            idClient?.let {
                onCompleted(it)
            }
            Timber.d("AICGenerator idClient: $idClient")
        }
    }
}
