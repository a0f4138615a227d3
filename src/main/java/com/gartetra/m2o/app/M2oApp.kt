/*
 * Application class that owns the app-wide singletons. onCreate publishes the instance, starts the
 * network monitor, sets up crash reporting, logging, downloads and night mode, and only then calls
 * the base onCreate. onConfigurationReadable later builds the Nielsen SDK and the AppManager,
 * publishes the manager and fires any callback left by getManagerWhenReady. destroy releases the
 * downloader, the lifecycle callbacks and the network monitor, and asks the radio service to wind
 * down.
 */
package com.gartetra.m2o.app

import androidx.appcompat.app.AppCompatDelegate

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nielsen.app.sdk.AppSdk
import com.gartetra.common.ApplicationConfiguration
import com.gartetra.m2o.BuildConfig

import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.getHome
import it.solmevo.m2o.app.sdks.GartetroUtils
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.downloader.OfflineAudiosManager
import it.solmevo.m2o.utils.NetworkChangeManager
import it.solmevo.m2o.utils.NielsenSDK
import it.gartetra.sso.gedi.SSOManager
import it.gartetra.sso.gedi.utils.NetworkManager

import java.util.HashMap
import java.util.logging.Level
import java.util.logging.Logger

import okhttp3.OkHttpClient

import timber.log.Timber

class M2oApp : ApplicationConfiguration(), NetworkChangeManager.NetworkEvent {

    var nielsenSDK: NielsenSDK? = null

    /**
     * Assigned in onCreate; reading it earlier, for example through getNetworkManager, throws.
     */
    lateinit var networkChangedManager: NetworkChangeManager

    companion object {
        const val LOG = true

        /**
         * The JvmName gives the Java getter a distinct name, so it does not clash with the
         * getInstance() function declared below.
         */
        @get:JvmName("instanceOrThrow")
        lateinit var instance: M2oApp

        fun getSSOParams(): HashMap<String, String> = getInstance().paramsSSO

        fun getSSO() = getInstance().ssoManager

        /**
         * Throws if called before onCreate has assigned instance.
         */
        fun getInstance(): M2oApp = instance

        /**
         * Returns whatever the configuration holds, possibly null; callers cast it.
         */
        fun getConfigurationValue(key: ConfigKey): Any? {
            return getInstance().getConfigurationValue(key.name)
        }

        /**
         * The !! throws a NullPointerException when the key is missing, so only keys that must be
         * present should be read this way.
         */
        inline fun <reified T> requireConfigurationValue(key: ConfigKey): T {
            return getInstance().getConfigurationValue<T>(key.name)!!
        }
    }


    override val buildVersion: Int
        get() = BuildConfig.VERSION_CODE

    /**
     * Stays null until onConfigurationReadable finishes building it.
     */
    var manager: AppManager? = null
    var ssoManager: SSOManager? = null
    /**
     * Shared map that the URL helpers read; getUrlSocialLogin writes an access token into it.
     */
    var paramsSSO = HashMap<String, String>()

    override val encryptedKey: String = "<ENCRYPTED_KEY>"

    override fun onConfigurationReadable() {
        super.onConfigurationReadable()

        Timber.d("Application created setSandbox false")
        setSandBox(false)

        // Authorize Nielsen
        val context = applicationContext
        // The two Nielsen values are passed as the raw, possibly null, configuration objects.
        nielsenSDK = NielsenSDK(
            context,
            getConfigurationValue(ConfigKey.NielsenAppInfo),
            getConfigurationValue(ConfigKey.NielsenPageViewParameters)
        )
        nielsenSDK?.loadMetaData()
        nielsenSDK?.let { registerActivityLifecycleCallbacks(it) }

        val newManager = AppManager(
            this,
            requireConfigurationValue(ConfigKey.BaseUrlNewApi),
            requireConfigurationValue(ConfigKey.BaseMediaHubUrl),
            requireConfigurationValue(ConfigKey.iTunesBaseUrl)
        )

        newManager.getHome()

        this.manager = newManager

        // Enable Gartetro
        GartetroUtils.init(applicationContext)

        // Called only after manager is assigned, so a deferred getManagerWhenReady callback finds
        // a non-null manager.
        this.onManagerReady?.invoke()
    }

    var onManagerReady: (() -> Unit)? = null

    override fun onCreate() {
        AppSdk.registerLifeCycleObserver(this)
        // Assigned before super.onCreate() runs at the end, so anything the base class triggers
        // from there can already call getInstance().
        instance = this

        // Network change manager
        networkChangedManager = NetworkChangeManager(this)
        networkChangedManager.start()
        networkChangedManager.registerListener(this)

        // Crashlytics
        if (BuildConfig.FLAVOR != "huawei") {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }

        // Timber
        Timber.plant(Timber.DebugTree())

        // Disable okhttp logging
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        // Silences java.util.logging output from the logger named after OkHttpClient.
        logger.level = Level.OFF

        // Enable Offline Audios Manager
        OfflineAudiosManager.get().initDownloaderReceiver(this)

        // Enable Dark Mode
        try {
            // If loading the settings fails, the error is logged and the default night mode is
            // left as it was.
            val settings = SettingsManager().load(this)
            // Following the system takes precedence over the explicit darkMode flag.
            if (settings.darkModeOs) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            } else if (settings.darkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }


        super.onCreate()
    }

    override fun destroy() {
        OfflineAudiosManager.get().onDestroy()

        nielsenSDK?.let { unregisterActivityLifecycleCallbacks(it) }

        Timber.d("called destroy Application")

        val radioService = manager?.radioManager?.getService()
        if (radioService != null) {
            // The service is given a null intent.
            radioService.onTaskRemoved(null)
        }

        // reset network change manager
        networkChangedManager.destroy()
    }

    var restarting: Boolean = false

    /**
     * Every connectivity change, whatever its type, restarts the offline download sync.
     */
    override fun onConnectivityChanged(type: NetworkManager.ConnectivityType) {
        // Start workers
        OfflineAudiosManager.get().startSyncDownloader()
    }
}
