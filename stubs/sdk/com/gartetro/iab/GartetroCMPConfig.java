package com.gartetro.iab;

/**
 * Stand-in for the consent SDK's configuration (the SDK is not served by any registry): the
 * builder the app fills from its configuration and the getters the SDK classes read.
 */
public class GartetroCMPConfig {

    private boolean gdprEnabled;
    private String siteId;
    private String cookiePolicyId;
    private boolean googleAds;
    private String jsonContent;
    private String cssUrl;
    private boolean forceConsent;
    private boolean acceptIfDismissed;
    private boolean applyStyles;

    public static Builder builder() {
        return new Builder();
    }

    /** The stand-in asks in a dialog and loads no consent page, so it has no proxy. */
    public String getProxyUrl() {
        return null;
    }

    public String getCsVersion() {
        return null;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getCookiePolicyId() {
        return cookiePolicyId;
    }

    public boolean isGoogleAdsEnabled() {
        return googleAds;
    }

    public String getCssUrl() {
        return cssUrl;
    }

    public boolean getApplyStyles() {
        return applyStyles;
    }

    boolean isGdprEnabled() {
        return gdprEnabled;
    }

    boolean isForceConsent() {
        return forceConsent;
    }

    boolean isAcceptIfDismissed() {
        return acceptIfDismissed;
    }

    public static class Builder {
        private final GartetroCMPConfig config = new GartetroCMPConfig();

        public Builder gdprEnabled(boolean value) { config.gdprEnabled = value; return this; }

        public Builder siteId(String value) { config.siteId = value; return this; }

        public Builder cookiePolicyId(String value) { config.cookiePolicyId = value; return this; }

        public Builder googleAds(boolean value) { config.googleAds = value; return this; }

        public Builder jsonContent(String value) { config.jsonContent = value; return this; }

        public Builder cssUrl(String value) { config.cssUrl = value; return this; }

        public Builder forceConsent(boolean value) { config.forceConsent = value; return this; }

        public Builder acceptIfDismissed(boolean value) { config.acceptIfDismissed = value; return this; }

        public Builder applyStyles(boolean value) { config.applyStyles = value; return this; }

        public GartetroCMPConfig build() {
            return config;
        }
    }
}
