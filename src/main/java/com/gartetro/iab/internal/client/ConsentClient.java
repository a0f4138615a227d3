/*
 * Loads a consent page URL into a WebView it creates and reports the outcome through a Callback.
 * The constructor enables JavaScript and registers one delegate, chosen by API level, both as the
 * page's script bridge and as the WebViewClient. get stores the callback and then loads the URL.
 * The delegate later forwards received consent or errors to whichever callback was stored last,
 * and drops them while none is set.
 */
package com.gartetro.iab.internal.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gartetro.iab.GartetroCMPConfig;

public class ConsentClient {

    final private WebView webView;

    /**
     * Replaced on each get call, so only the most recent caller is notified; it is null until the
     * first call.
     */
    private Callback callback;

    @SuppressLint("JavascriptInterface")
    public ConsentClient(Context context, GartetroCMPConfig config) {
        // Built from the application context, so the WebView does not hold the passed context
        // itself.
        this.webView = new WebView(context.getApplicationContext());
        CSWebViewDelegate wvDelegate = getWebViewDelegate(context, webView, config);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches the delegate through the name "gartetro_sdk"; the bridge only works
        // with JavaScript enabled on the line before.
        webView.addJavascriptInterface(wvDelegate, "gartetro_sdk");
        webView.setWebViewClient(wvDelegate);
    }

    public void get(String url, Callback callback ) {
        // Set before loadUrl so results from the new load reach this callback.
        this.callback = callback;
        webView.loadUrl(url);
    }

    private CSWebViewDelegate getWebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
        // API 23 and above get WebViewDelegateM, which adds error handling; older levels get
        // WebViewDelegateL.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new WebViewDelegateM(context, webView, config) : new WebViewDelegateL(context, webView, config);
    }

    public interface Callback {
        void receivedConsent(String consentData);

        void onError(String description);
    }

    /**
     * Overrides the two CSWebViewDelegate hooks to forward to the stored callback, ignoring them
     * while it is null.
     */
    private class WebViewDelegate extends CSWebViewDelegate {

        public WebViewDelegate(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        protected void receivedConsent(String consentData) {
            if (ConsentClient.this.callback != null) {
                ConsentClient.this.callback.receivedConsent(consentData);
            }
        }

        @Override
        protected void onError(String description) {
            if (ConsentClient.this.callback != null) {
                ConsentClient.this.callback.onError(description);
            }
        }
    }

    @TargetApi(23)
    private class WebViewDelegateM extends WebViewDelegateL {

        public WebViewDelegateM(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Both HTTP and loading errors pass only the failing request's URL to handleError;
            // status and error details are not used.
            String errorUrl = request.getUrl().toString();
            handleError(errorUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String errorUrl = request.getUrl().toString();
            handleError(errorUrl);
        }
    }

    @TargetApi(24)
    private class WebViewDelegateL extends WebViewDelegate {

        public WebViewDelegateL(Context context, WebView webView, GartetroCMPConfig config) {
            super(context, webView, config);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // String.valueOf yields the text "null" instead of throwing if getUrl returns null.
            String url = String.valueOf(request.getUrl());
            return handleOverrideUrlLoading(view, url);
        }
    }
}
