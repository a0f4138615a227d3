/*
 * Each constant's name is the string key looked up in the application configuration, so renaming a
 * constant changes which entry is read.
 */
package com.gartetra.m2o.app

enum class ConfigKey {
    ApiBaseUrl,
    BaseUrl,
    iTunesBaseUrl,
    OnAirUrl,
    ParseEndPoint,
    ParseMasterKey,
    ParseApplicationId,
    GoogleClientId,
    AdvertisingUnits,
    NielsenAppInfo,
    NielsenPageViewParameters,
    SuggestionsEmailAddress,
    ShouldDisplayLyrics,
    OnAirStreamingLowBitrateRange,
    AudiwebPrivacyURL,
    AccessibilityPolicyURL,
    GartetroCMPConfiguration,
    BaseUrlNewApi,
    BaseMediaHubUrl,
}
