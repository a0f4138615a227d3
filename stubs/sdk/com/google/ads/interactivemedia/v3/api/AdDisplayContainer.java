// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can reach no ad service here:
// only the members ImaManager calls; every ad request is answered with an ad error (no ad).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import java.util.Collection;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public ViewGroup getAdContainer() { return adContainer; }

    public void setAdContainer(ViewGroup adContainer) { this.adContainer = adContainer; }

    /** No companion ad is ever shown. */
    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
    }

    public void destroy() {
        adContainer = null;
    }
}
