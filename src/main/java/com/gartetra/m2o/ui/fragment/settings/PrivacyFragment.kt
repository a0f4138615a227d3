package com.gartetra.m2o.ui.fragment.settings

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.gartetra.m2o.R

/**
 * Fragment per la sezione Privacy dell'applicazioni
 */
class PrivacyFragment : Fragment(R.layout.fragment_privacy) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.buttonPrivacyBack).setOnClickListener {
            findNavController().navigateUp()
        }

        // get the Web View Component
        val webSettings = requireView().findViewById<WebView>(R.id.webView).settings
        // enable javascript
        webSettings.javaScriptEnabled = true
        // enable DOM storage
        webSettings.domStorageEnabled = true

        // webview
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {}
        // load link and local pages in webview
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // The progress bar is looked up again on each callback; the safe calls skip the update
            // when the layout has no bar with that id or the page finishes after the view is gone.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@PrivacyFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@PrivacyFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            }
        }

        // load the url from arguments
        val url = requireArguments().getString("url")
        // With no "url" argument nothing is loaded and the WebView stays empty.
        if (url != null) {
            requireView().findViewById<WebView>(R.id.webView)?.loadUrl(url)
        }
    }
}
