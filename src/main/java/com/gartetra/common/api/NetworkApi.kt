/*
 * Builds a Retrofit proxy for a service interface over one OkHttp client and one Gson instance.
 * The client adds per-request headers, a "lang" query parameter, full-body logging in debug
 * builds, fixed timeouts and a cookie store that accepts all cookies. The type adapters passed in
 * are registered on Gson. headers and language are mutable properties that the interceptors read
 * on every request, so changing them after construction affects later calls without rebuilding the
 * client.
 */
package com.gartetra.common.api

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.gartetra.common.BuildConfig

import java.io.IOException
import java.lang.reflect.Type
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

/**
 *
 * NetworkApi class for network calls (a wrapper around retrofit)
 *
 */
class NetworkApi<out T>(
        serviceClass: Class<T>,
        baseUrl: String,
        var headers: HashMap<String, String>? = null,
        types: List<Pair<Type, TypeAdapter<*>>>? = null,
        var language: String = ""): Any() {


    /**
     * This proxy is created by Retrofit from serviceClass, and every call made through it uses the
     * client configured below.
     */
    val service: T

    // constructor
    init {
        // interceptor with http headers
        val headerInterceptor = object: Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val requestBuilder = originalRequest.newBuilder()
                // The map is read at request time, and addHeader appends rather than replaces, so
                // a header the request already carries ends up with two values.
                headers?.let {
                    for ((key, value) in it) {
                        requestBuilder.addHeader(key, value)
                    }
                }
                return chain.proceed(requestBuilder.build())
            }
        }

        // builder
        val okHttpClientBuilder = OkHttpClient.Builder()
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            // The logger is added before the header and lang interceptors, so it logs the request
            // as it was before those headers and the lang parameter were added; each line goes to
            // both Timber and Logcat.
            val logging = HttpLoggingInterceptor(object: HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Timber.tag("SERVER").d(message)
                    Log.i("SERVER", message)
                }
            })
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            okHttpClientBuilder.addInterceptor(logging)
        }
        okHttpClientBuilder.interceptors().add(headerInterceptor)

        // Add an interceptor that appends the language as the "lang" query parameter
        val langInterceptor = object: Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // addQueryParameter appends even if "lang" is already present, and an empty
                // language still adds it, e.g. base/items becomes base/items?lang=.
                val newUrl = chain.request().url.newBuilder()
                        .addQueryParameter("lang", language)
                        .build()
                val newRequest = chain.request().newBuilder().url(newUrl).build()
                return chain.proceed(newRequest)
            }
        }
        okHttpClientBuilder.interceptors().add(langInterceptor)

        // timeouts
        okHttpClientBuilder.connectTimeout(65, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS)

        // cookie
        val cookieManager = CookieManager()
        // The CookieManager keeps cookies in memory for this instance only, so a new NetworkApi
        // starts with no cookies.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        okHttpClientBuilder.cookieJar(JavaNetCookieJar(cookieManager))

        // create client
        val client = okHttpClientBuilder.build()

        // create gson builder and register type adapters
        val gsonBuilder = GsonBuilder()
        types?.let {
            for (pair in it) {
                pair.run {
                    gsonBuilder.registerTypeAdapter(this.first, this.second)
                }
            }
        }
        val gson = gsonBuilder.create()

        // Retrofit rejects a baseUrl whose path does not end in '/', throwing
        // IllegalArgumentException here during construction.
        val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        this.service = retrofit.create(serviceClass) // Create Service
    }
}
