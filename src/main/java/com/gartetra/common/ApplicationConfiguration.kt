/*
 * Subclasses get an Application base that, in onCreate, builds a ConfigurationManager and starts
 * its background load. The manager's two events come back through this class, which forwards them
 * to the optional configurationEvents listener, runs the optional runnable and sets the two public
 * flags. Both events run on the loader thread, not the main thread. A listener or runnable
 * assigned after an event has fired does not see that event.
 */
package com.gartetra.common

import android.app.Application
import android.content.Context

import com.gartetra.common.configuration.ConfigurationEvents
import com.gartetra.common.configuration.ConfigurationManager

abstract class ApplicationConfiguration : Application(), ConfigurationEvents {

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): ApplicationConfiguration? {
            // Casts the context or its application context to this class, so the app's Application
            // must extend it or the cast throws ClassCastException; only a null context yields
            // null.
            return if (context is Application) {
                context as ApplicationConfiguration
            } else context?.applicationContext as ApplicationConfiguration?
        }
    }

    abstract val buildVersion: Int
    abstract val encryptedKey: String

    open val localConfigPath: String
        get() = "config.json"


    // Configuration
    private var configurationManager: ConfigurationManager? = null

    var configurationEvents: ConfigurationEvents? = null

    var isConfigurationLoaded: Boolean = false
    private set

    var isConfigurationReadable: Boolean = false
    private set

    private var runConfigurationReadable: Runnable? = null

    override fun onCreate() {
        super.onCreate()

        configurationManager = ConfigurationManager(applicationContext,
            this.localConfigPath,
            this.buildVersion,
            this.encryptedKey)
            .setConfigurationEvents(this)
            .load()
    }

    fun setRunConfigurationReadable(runConfigurationReadable: Runnable) {
        this.runConfigurationReadable = runConfigurationReadable
    }

    fun setSandBox(sandBox: Boolean) {
        configurationManager?.setSandbox(sandBox)
    }

    // ConfigurationEvents
    override fun onConfigurationLoadCompleted() {
        configurationEvents?.onConfigurationLoadCompleted()
        // The runnable runs before isConfigurationLoaded turns true, so a check of the flag from
        // inside it still reads false.
        runConfigurationReadable?.run()
        isConfigurationLoaded = true
    }

    override fun onConfigurationReadable() {
        configurationEvents?.onConfigurationReadable()
        isConfigurationReadable = true
    }

    fun <T> getConfigurationValue(key: String): T? {
        // Returns null before onCreate has built the manager, and also before the loader has read
        // any configuration.
        return configurationManager?.getValue(key)
    }



}
