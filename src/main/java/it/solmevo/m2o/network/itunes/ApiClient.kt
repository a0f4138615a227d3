/*
 * Builds Retrofit service proxies for one base URL, with Gson parsing the bodies and an OkHttp
 * client that keeps a disk cache in the app cache directory and logs headers.
 */
package it.solmevo.m2o.network.itunes

import android.content.Context

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(private val apiBaseUrl: String) {

    /**
     * This is a getter, so each access creates a fresh builder and no settings carry over between
     * services.
     */
    private val builder: Retrofit.Builder
        get() = Retrofit.Builder()
            .baseUrl(apiBaseUrl)

    fun <T> getService(context: Context, serviceClass: Class<T>): T {
        // The maximum cache size in bytes is 10 * 1024 * 1024 = 10,485,760.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val httpCacheDirectory = context.cacheDir
        val cache = Cache(httpCacheDirectory, cacheSize)
        // Add log interceptor
        val okClientBuilder = OkHttpClient.Builder()
            .cache(cache)
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        // Because logging is added as a network interceptor, only requests that actually reach the
        // network are logged; cache hits are not.
        okClientBuilder.networkInterceptors().add(logging)
        okClientBuilder.followRedirects(true)
        val client = okClientBuilder.build()
        return builder
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(serviceClass)
    }
}
