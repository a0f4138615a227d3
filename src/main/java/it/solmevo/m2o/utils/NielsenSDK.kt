/*
 * Serializes the given app info with Gson, swaps two placeholder values for the app name and
 * version, and builds a Nielsen AppSdk from the result. loadMetaData passes the page-view
 * parameters to that SDK in the same way, and does nothing if the SDK was never built. The SDK
 * event callback only logs, and the activity lifecycle callbacks are empty.
 */
package it.solmevo.m2o.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import com.gartetra.m2o.R
import org.json.JSONObject
import timber.log.Timber

class NielsenSDK(
    val context: Context,
    appInfo: Any?,
    private val pageViewParameters: Any?
) : IAppNotifier, Application.ActivityLifecycleCallbacks {

    private var appSdk: AppSdk? = null


    init {
        Timber.d("Called NielsenSDK init")
        // Any failure leaves appSdk null. One example is a null appInfo, which Gson turns into
        // JsonNull, so asJsonObject throws.
        try {
            val appInformation = Gson().toJsonTree(appInfo).asJsonObject
            appInformation?.apply {
                replaceKeys(this)
                // AppSdk takes an org.json object, so the Gson tree is converted through its
                // string form.
                val appInformationJson = JSONObject(toString())
                Timber.d("appInformation=$appInformationJson")
                appSdk = AppSdk(context, appInformationJson, this@NielsenSDK)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun loadMetaData() {
        // Unlike init, this has no catch: parameters that do not serialize to a JSON object throw
        // here.
        val pageViewInformation = Gson().toJsonTree(pageViewParameters).asJsonObject
        pageViewInformation?.apply {
            replaceKeys(this)
            println("NielsenAPPSDK: loadMetaData()")
            appSdk?.loadMetadata(JSONObject(toString()))
        }
    }

    /**
     * A value exactly equal to a placeholder is replaced, so {"name":"$bundle.displayName"} gets
     * the app_name string. Each value must be a primitive, as asString throws on objects.
     * Overwriting an existing key leaves the key set unchanged during iteration.
     */
    private fun replaceKeys(jsonObject: JsonObject?) {
        jsonObject?.keySet()?.iterator()?.apply {
            while (hasNext()) {
                val key = next()
                if (jsonObject[key].asString

                    == "\$bundle.displayName") {
                    jsonObject.addProperty(key, context.getString(R.string.app_name))
                } else if (jsonObject[key].asString

                    == "\$bundle.shortVersionString") {
                    jsonObject.addProperty(key, getAppVersion(context))
                }
            }
        }
    }

    override fun onAppSdkEvent(timestamp: Long, code: Int, description: String?) {
        Timber.d("onAppSdkEvent")
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}


    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Returns null when the package is not found; addProperty then stores JsonNull.
     */
    private fun getAppVersion(context: Context): String? {
        var result: String? = null
        try {
            result = context.packageManager
                .getPackageInfo(context.packageName, 0)
                .versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    companion object {
        const val TAG = "NielsenSDK"
    }
}
