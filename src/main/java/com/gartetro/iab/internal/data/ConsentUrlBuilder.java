/*
 * Builds the query URL for the consent page from config, stored consent and the device language.
 * The public buildUrl picks the consent and action values. The private one then joins them with
 * the other settings onto the proxy URL.
 */
package com.gartetro.iab.internal.data;

import com.gartetro.iab.GartetroCMP;
import com.gartetro.iab.GartetroCMPConfig;
import com.gartetro.iab.storage.CMPStorage;

import java.net.URLEncoder;
import java.util.Locale;

public class ConsentUrlBuilder {

    private String buildUrl(String language,
                           String siteId,
                           String cookiePolicyId,
                           boolean googleAdsPreferenceManagement,
                           boolean googleAdsPersonalized,
                           String cssUrl,
                           boolean applyStyles,
                           String sdk,
                           String horizonVersion,
                           String currentConsent,
                           String action
    ) {
        // The base comes from GartetroCMP.getConfig(), not from a config argument. Null strings
        // become empty, and only siteId, cookiePolicyId and cssUrl are URL-encoded; the rest are
        // appended as they are.
        return GartetroCMP.getConfig().getProxyUrl() +
                "?lang=" + (language == null ? "" : language) +
                "&v=" + horizonVersion +
                "&siteId=" + (siteId == null ? "" : URLEncoder.encode(siteId)) +
                "&cookiePolicyId=" + (cookiePolicyId == null ? "" : URLEncoder.encode(cookiePolicyId)) +
                "&googleAdsPreferenceManagement=" + googleAdsPreferenceManagement +
                "&googleAdsPersonalized=" + googleAdsPersonalized +
                "&cssUrl=" + (cssUrl == null ? "" : URLEncoder.encode(cssUrl)) +
                "&applyStyles=" + applyStyles + "&configTimeout=10000" +
                "&sdk=" + sdk +
                "&consent=" + (currentConsent == null ? "" : currentConsent) +
                "&action=" + (action == null ? "" : action);
    }

    public String buildUrl(GartetroCMPConfig config, CMPStorage storage, String action) {
        String consentString;
        String actionString;
        // action must be non-null since equals is called on it. For notice, both consent and
        // action are sent empty; any other action sends the stored consent string along with that
        // action.
        if(action.equals("notice")) {
            consentString = "";
            actionString = "";
        } else {
            consentString = storage.getConsentString();
            actionString = action;
        }
        // Language is the default locale's language code, and sdk is fixed to android-2.6.9.
        return buildUrl(
                Locale.getDefault().getLanguage(),
                config.getSiteId(),
                config.getCookiePolicyId(),
                config.isGoogleAdsEnabled(),
                storage.isGooglePersonalized(),
                config.getCssUrl(),
                config.getApplyStyles(),
                "android-2.6.9",
                config.getCsVersion(),
                consentString,
                actionString
        );
    }

}
