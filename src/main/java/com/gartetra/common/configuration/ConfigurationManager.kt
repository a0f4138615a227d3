/*
 * Loads configuration on its own thread, which load() starts. The first step reads the preferences
 * cache, which is dropped when the build version changes, or else the asset JSON. It then encrypts
 * secret-like values, caches the result and signals readable. The second step fetches an optional
 * remote JSON from ConfigurationURL, merges it over the current values, encrypts again, saves and
 * signals completion. The setters return this for chaining, and they must run before load() for
 * the events and sandbox choice to apply from the start.
 */
package com.gartetra.common.configuration

import android.content.Context

import com.google.gson.Gson

import java.io.IOException
import java.io.InputStreamReader

import okhttp3.OkHttpClient
import okhttp3.Request

class ConfigurationManager(
        private val context: Context,
        private val pathLocalConfiguration: String,
        private val buildVersion: Int,
        private val encryptedKey: String
) : Thread() {

    /**
     * The local phase of run, getValue and mergeRemoteConfig all take this lock, while the HTTP
     * call runs outside it, so readers are not blocked during the network wait.
     */
    private val lock = Object()

    private var currentConfiguration: Configuration? = null
    private var configurationEvents: ConfigurationEvents? = null

    private var sandbox: Boolean = false

    override fun run() {
        synchronized(lock) {

            // Cargamos el local config
            ConfigurationManagerSharedPreferences.deleteRemoteConfigIfNeeded(context, buildVersion)
            currentConfiguration = ConfigurationManagerSharedPreferences.getLocalConfiguration(context)
            if (currentConfiguration == null) {
                // Cargamos el local
                currentConfiguration = this.readLocalConfiguration(this.context, this.pathLocalConfiguration)
            }

            currentConfiguration?.let {
                // Comprobamos si hay algún dato que criptar o cargar
                if (CryptConfiguration.isLocalConfigUnsafe(it, encryptedKey)) {
                    // The configuration is written to preferences only when some value was newly
                    // encrypted, so a cached copy that is already fully encrypted is not
                    // rewritten.
                    ConfigurationManagerSharedPreferences.saveRemoteConfig(context, it, buildVersion)
                }
            }

            // This event fires even when both sources failed and currentConfiguration is null, in
            // which case every getValue returns null.
            configurationEvents?.onConfigurationReadable()
        }

        // Cargamos el remote config (si existe)
        val url: String? = this.getValue("ConfigurationURL")

        url?.let {
            val client = OkHttpClient()
            val request = Request.Builder()
                    .url(it)
                    .build()
            try {
                val response = client.newCall(request).execute()
                // Parsed as (response?.code ?: 0) == 200; any other status keeps the cached or
                // local values.
                if (response?.code ?: 0 == 200) {
                    // Procesado
                    response?.body?.let { body ->
                        val remoteConfiguration = Gson().fromJson(body.string(), Configuration::class.java)

                        // The remote configuration is merged only into an existing configuration;
                        // with none loaded, the remote data is dropped and nothing is saved.
                        currentConfiguration?.let {
                            currentConfiguration = mergeRemoteConfig(it, remoteConfiguration)
                        }

                        // Procesar antes de guardar
                        CryptConfiguration.isLocalConfigUnsafe(currentConfiguration, encryptedKey)

                        // Guardamos la configuración
                        currentConfiguration?.let {
                            ConfigurationManagerSharedPreferences.saveRemoteConfig(context, it, buildVersion)
                        }
                    }
                }
                response.close()
            } catch (exception: Exception) {
                // Network, HTTP and JSON errors, including a remote body with no config map
                // reaching the !! in the merge, are only printed, and run still signals
                // completion.
                exception.printStackTrace()
            }


        }


        // Callback de final de carga
        configurationEvents?.onConfigurationLoadCompleted()

    }

    // Generic function
    fun <T> getValue(key: String): T? {
        var value: Any?
        synchronized(lock) {
            // Comprobamos si es una variable de sandbox
            val sandboxKey = "Sandbox$key"

            // Example: with sandbox on and key "ApiUrl", "SandboxApiUrl" is returned if present;
            // otherwise the plain "ApiUrl" value is returned.
            if (sandbox && currentConfiguration?.config?.containsKey(sandboxKey) == true) {
                value = CryptConfiguration.getValue<Any?>(currentConfiguration, sandboxKey, encryptedKey)
            } else {
                value = CryptConfiguration.getValue<Any?>(currentConfiguration, key, encryptedKey)
            }

        }
        return value as T?
    }


    // Read Local Config
    private fun readLocalConfiguration(context: Context, path: String): Configuration? {
        var configuration: Configuration? = null
        try {
            val input = context.assets.open(path)
            val reader = InputStreamReader(input,"UTF-8");
            // use closes the reader and the asset stream; a missing asset raises IOException and
            // the method returns null.
            configuration = reader.use { Gson().fromJson(it, Configuration::class.java) }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }
        return configuration
    }

    private fun mergeRemoteConfig(currentConfiguration: Configuration, remoteConfiguration: Configuration) : Configuration {
        synchronized(lock) {
            // Eliminamos de la configuración actual las keys que tengamos en la remota
            val iterator = currentConfiguration!!.config!!.keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (remoteConfiguration.config!!.containsKey(key)) {
                    iterator.remove()
                }
            }

            // Añadimos las keys de remote
            for (key in remoteConfiguration.config!!.keys) {
                // A key whose remote value is JSON null is left out, as if unset.
                remoteConfiguration.config?.get(key)?.let { currentConfiguration.config?.put(key, it) }
            }
        }

        return currentConfiguration
    }

    // SETS
    fun setSandbox(sandbox: Boolean): ConfigurationManager {
        // Takes effect on the next getValue call, including run's ConfigurationURL lookup if set
        // before run reaches it.
        this.sandbox = sandbox
        return this
    }

    fun setConfigurationEvents(configurationEvents: ConfigurationEvents): ConfigurationManager {
        this.configurationEvents = configurationEvents
        return this
    }

    fun load(): ConfigurationManager {
        // Thread.start runs run() on a new thread and can be called only once, so a second load()
        // throws IllegalThreadStateException.
        this.start()
        return this
    }

}
