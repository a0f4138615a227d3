// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can reach no ad service here:
// only the members ImaManager calls; every ad request is answered with an ad error (no ad).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        /**
         * A subset of IMA's types.
         */
        STARTED, LOADED, PAUSED, RESUMED, SKIPPED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, AD_PROGRESS
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
}
