/*
 * Builds SSO login, logout and social-login URLs from the configured API base URL and the
 * application's shared SSO parameter map.
 */
package com.gartetra.m2o.app

import it.gartetra.sso.gedi.web.GEDIUrlUtils
import it.gartetra.sso.gedi.web.SocialTypeLogin

fun getApiBaseUrl() = M2oApp.getConfigurationValue(ConfigKey.ApiBaseUrl) as String? ?: ""

fun getUrlProfile() = GEDIUrlUtils.getLoginUrl(getApiBaseUrl(), M2oApp.getSSOParams())

fun getUrlLogout() = GEDIUrlUtils.getLogoutUrl(getApiBaseUrl(), M2oApp.getSSOParams())

fun getUrlSocialLogin(token: String, type: SocialTypeLogin): String {
    // The token stays in the shared map, so later profile and logout URLs also carry it.
    M2oApp.getSSOParams()["accessToken"] = token
    return GEDIUrlUtils.getSocialLoginUrl(getApiBaseUrl(), M2oApp.getSSOParams(), type)
}
