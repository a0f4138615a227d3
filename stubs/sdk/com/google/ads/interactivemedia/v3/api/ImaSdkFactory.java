// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can reach no ad service here:
// only the members ImaManager calls; every ad request is answered with an ad error (no ad).
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() { return INSTANCE; }

    public ImaSdkSettings createImaSdkSettings() { return new ImaSdkSettings(); }

    public CompanionAdSlot createCompanionAdSlot() { return new CompanionAdSlot(); }

    public AdDisplayContainer createAdDisplayContainer() { return new AdDisplayContainer(); }

    /**
     * Unlike IMA, context, settings and container are ignored.
     */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new AdsLoader();
    }

    public AdsRequest createAdsRequest() { return new AdsRequest(); }
}
