/*
 * Assembles the profile, logout and social-login URLs. Each one is a base URL, one of three fixed
 * paths and the encoded SSO parameters.
 */
package it.gartetra.sso.gedi.web

import android.net.Uri

import java.util.Locale

object GEDIUrlUtils {

    private const val PROFILE = "wi/dev.profile"
    private const val LOGOUT = "wi/dev.unbind"
    private const val SOCIAL_LOGIN = "wi/dev.login.social"

    fun getLogoutUrl(
            baseUrl: String,
            ssoParams: HashMap<String, String>
    ): String {
        return "$baseUrl$LOGOUT?${ssoParams.sanitizeParams()}"
    }

    fun getLoginUrl(baseUrl: String, ssoParams: HashMap<String, String>): String {
        val profileUrl = "$baseUrl$PROFILE?${ssoParams.sanitizeParams()}"
        return "$profileUrl&supported_authentication_providers=google,facebook"
    }

    fun getSocialLoginUrl(baseUrl: String, ssoParams: HashMap<String, String>, type: SocialTypeLogin): String {
        val typeLogin = type.name.lowercase(Locale.getDefault())
        // Writes tipo_social into the caller's own map, so the entry stays there for later URLs
        // built from the same map.
        ssoParams.put("tipo_social", typeLogin)
        return "$baseUrl$SOCIAL_LOGIN?${ssoParams.sanitizeParams()}"
    }

    private fun HashMap<String, String>.sanitizeParams(): String {
        // Only values are encoded and keys go in as given. Parameter order follows the HashMap's
        // iteration, not insertion.
        return entries.map { entry ->
            "${entry.key}=${Uri.encode(entry.value)}"
        }.joinToString("&")
    }
}
