/*
 * Connects the app configuration to the GartetroCMP consent SDK. init reads the map stored under
 * GartetroCMPConfiguration, turns its keys into builder options and initializes the SDK.
 * askConsent starts the consent flow only when one of the SDK checks asks for it, while
 * editConsent opens it every time.
 */
package it.solmevo.m2o.app.sdks

import android.content.Context

import com.google.gson.internal.LinkedTreeMap
import com.gartetro.iab.GartetroCMP
import com.gartetro.iab.GartetroCMPConfig
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp

object GartetroUtils {

    private const val GdprEnabled = "gdprEnabled"
    private const val SiteId = "siteId"
    private const val CookiePolicyId = "cookiePolicyId"
    private const val GoogleAds = "googleAds"
    private const val JsonContent = "jsonContent"
    private const val CssURL = "cssURL"
    private const val ForceConsent = "forceConsent"
    private const val AcceptIfDismissed = "acceptIfDismissed"

    /**
     * A missing key or a null value becomes the text "null", because toString is called on the
     * nullable value.
     */
    private fun LinkedTreeMap<String, Any?>.getString(key: String): String {
        return get(key).toString()
    }

    /**
     * Only a real Boolean true counts. A missing key, false, the string "true" or a number such as
     * 1.0 all give false.
     */
    private fun LinkedTreeMap<String, Any?>.getBoolean(key: String): Boolean {
        return get(key) == true
    }

    /**
     * Does nothing when the GartetroCMPConfiguration value is absent; a value that is not a
     * LinkedTreeMap fails the cast and throws.
     */
    fun init(context: Context) {
        (M2oApp.getConfigurationValue(ConfigKey.GartetroCMPConfiguration) as LinkedTreeMap<String, Any?>?)
            ?.let { dict ->
                GartetroCMP.initialize(
                    context, GartetroCMPConfig.builder()
                        .gdprEnabled(dict.getBoolean(GdprEnabled))
                        .siteId(dict.getString(SiteId))
                        .cookiePolicyId(dict.getString(CookiePolicyId))
                        .googleAds(dict.getBoolean(GoogleAds))
                        .jsonContent(dict.getString(JsonContent))
                        .cssUrl(dict.getString(CssURL))
                        .forceConsent(dict.getBoolean(ForceConsent))
                        .acceptIfDismissed(dict.getBoolean(AcceptIfDismissed))
                        .applyStyles(false)
                        .build()
                )
            }
    }

    /**
     * Opens the consent editor whatever consent the user has already given.
     */
    fun editConsent(context: Context) {
        GartetroCMP.editConsent(context)
    }

    fun askConsent(context: Context) {
        // Shows the flow when any of the three SDK checks holds, for example when no preference
        // has been expressed yet; otherwise it does nothing.
        when {
            GartetroCMP.shouldGetConsentForInvalidateConsentBefore() ||
                    GartetroCMP.shouldGetConsent() ||
                    !GartetroCMP.isPreferenceExpressed() -> {
                // Start the full flow or a portions of the flow.
                GartetroCMP.askConsent(context);
            }
            else -> {
                // All purposes are already accepted.
            }
        }
    }
}
