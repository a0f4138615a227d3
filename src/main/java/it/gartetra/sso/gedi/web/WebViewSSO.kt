/*
 * Hosts the SSO web pages in a JavaScript-enabled WebView and checks every navigation for command
 * markers. A URL that contains a CommandType code is not loaded; it is handed to
 * interceptedCommand instead. Page start and finish toggle the isLoading callback. Both callbacks
 * are optional and are skipped while unset.
 */
package it.gartetra.sso.gedi.web

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import timber.log.Timber

class WebViewSSO @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : android.webkit.WebView(context, attrs, defStyleAttr) {

    private val ssoWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            Timber.d("shouldOverrideUrlLoading ${request?.url}")
            // Returning true cancels the navigation, so a matched command never loads as a page.
            if (interceptUrlChanged(request?.url?.toString()))
                return true

            return super.shouldOverrideUrlLoading(view, request)
        }
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            isLoading?.invoke(true)
            super.onPageStarted(view, url, favicon)
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            isLoading?.invoke(false)
            super.onPageFinished(view, url)
        }
    }

    private val ssoWebChromeClient = object : WebChromeClient() {
    }

    init {
        settings.javaScriptEnabled = true
        webViewClient = ssoWebViewClient
        webChromeClient = ssoWebChromeClient
        isFocusable = true
        isFocusableInTouchMode = true
        // Remote debugging of WebView contents is turned off. This is a static setting that
        // applies to every WebView in the app process.
        setWebContentsDebuggingEnabled(false)
    }

    /**
     * Each code is a fragment of a URL. For example, a URL ending in //google.sign-in yields
     * GOOGLE_SIGN_IN.
     */
    enum class CommandType(val code: String) {
        CLOSE_COMMAND("//profilo.close"),
        HUAWEI_SIGN_IN("//huawei.sign-in"),
        GOOGLE_SIGN_IN("//google.sign-in"),
        FACEBOOK_SIGN_IN("//facebook.sign-in")
    }

    var isLoading: ((Boolean) -> Unit)? = null
    var interceptedCommand: ((CommandType) -> Unit)? = null


    private fun interceptUrlChanged(url: String?): Boolean {
        val command = getCommand(url)
        command?.let {
            Timber.d("Found command ${it.name} ${it.code}")
            interceptedCommand?.invoke(it)
        }
        // A null URL matches nothing, so the default WebViewClient handling runs.
        return command != null
    }

    // First command whose code appears anywhere in the URL
    private fun getCommand(url: String?): CommandType? {
        return CommandType.values().find { url?.contains(it.code) ?: false }
    }
}
