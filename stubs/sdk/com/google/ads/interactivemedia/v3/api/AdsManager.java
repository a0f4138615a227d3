// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can reach no ad service here:
// only the members ImaManager calls; every ad request is answered with an ad error (no ad).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    void discardAdBreak();

    AdProgressInfo getAdProgressInfo();
}
