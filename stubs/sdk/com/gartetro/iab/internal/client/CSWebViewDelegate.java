package com.gartetro.iab.internal.client;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetro.iab.GartetroCMPConfig;

/**
 * Stand-in for the consent SDK's WebView delegate (the SDK is not served by any registry), with
 * only the members ConsentClient uses: a failed page load is reported through onError and every
 * URL loads in the WebView itself.
 */
public abstract class CSWebViewDelegate extends WebViewClient {

    public CSWebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
    }

    protected abstract void receivedConsent(String consentData);

    protected abstract void onError(String description);

    protected void handleError(String url) {
        onError("Error loading " + url);
    }

    protected boolean handleOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
