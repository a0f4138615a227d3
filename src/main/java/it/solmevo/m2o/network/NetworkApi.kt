/*
 * Builds one OkHttp client and one Retrofit instance per object and exposes the generated
 * implementation of serviceClass as service. Each request passes through an interceptor that adds
 * the configured headers and then a header-level logger. Requests use a disk cache and an
 * in-memory cookie store, and Gson converts bodies using any adapters passed in types.
 */
package it.solmevo.m2o.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.gartetra.m2o.app.M2oApp
import java.io.File
import java.lang.reflect.Type
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkApi<T> constructor(

    serviceClass: Class<T>,
    baseUrl: String,
    private var headers: HashMap<String, String>? = null,
    types: List<Pair<Type, TypeAdapter<*>>>? = null

) {


    val service: T


    init {

        val headInterceptor = Interceptor { chain ->
            val request = chain.request().newBuilder()
            // headers is read on every request, so a null map adds nothing.
            this.headers?.forEach {
                request.addHeader(it.key, it.value)
            }
            chain.proceed(request.build())
        }
        val httpClient = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.HEADERS
            logging.redactHeader("Authorization")
            logging.redactHeader("Cookie")
            logging.redactHeader("Set-Cookie")
        // As a network interceptor, the logger sees the request after headInterceptor and OkHttp
        // have added their headers, and it prints only headers, with the three credential headers
        // masked.
        httpClient.networkInterceptors().add(logging)

        httpClient.interceptors().add(headInterceptor)
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(90, TimeUnit.SECONDS)
        httpClient.writeTimeout(90, TimeUnit.SECONDS)
        httpClient.retryOnConnectionFailure(true)
        httpClient.followRedirects(true)
        // The cache sits under the app cache directory and is capped at 52428800 bytes.
        httpClient.cache(
            Cache(File(M2oApp.instance.cacheDir, "http_cache"), 52428800L)
        )
        val cookieHandler = CookieManager()
        // ACCEPT_ALL stores cookies from any host; this CookieManager keeps them in memory only.
        cookieHandler.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        httpClient.cookieJar(JavaNetCookieJar(cookieHandler))
        val gsonBuilder = GsonBuilder()
        types?.forEach {
            gsonBuilder.registerTypeAdapter(
                it.first, it.second
            )
        }
        val gson: Gson = gsonBuilder.create()
        val retrofit = Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(gson)
            )
            .build()
        service = retrofit.create(serviceClass)
    }

}
