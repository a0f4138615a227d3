/*
 * Checks how the app loads its configuration under Robolectric. A local HTTP server answers the
 * remote configuration request. Each test waits for the app's readable and completed callbacks,
 * then checks several things: the local and remote values merged, key values stored wrapped in the
 * saved preferences, a restart of the same build reading the saved merge, and sandbox keys
 * overriding only while sandbox mode is on. One test builds a Configuration by hand to try a key
 * too short for encryption.
 */
package com.gartetra.common.configuration

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.gartetra.common.ApplicationConfiguration
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An application as the app builds one: reads assets/config.json, with a real 16-byte AES key. */
class ConfigurationTestApp : ApplicationConfiguration() {
    /**
     * Each latch is counted down once, by the matching callback, after the superclass has handled
     * it.
     */
    val readable = CountDownLatch(1)
    val completed = CountDownLatch(1)
    /**
     * This build number is also passed to the second manager in
     * nextStartOfTheSameVersionReadsTheSavedConfiguration.
     */
    override val buildVersion = 293
    override val encryptedKey = "0123456789abcdef"
    override fun onConfigurationReadable() { super.onConfigurationReadable(); readable.countDown() }
    override fun onConfigurationLoadCompleted() { super.onConfigurationLoadCompleted(); completed.countDown() }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ConfigurationTestApp::class)
class ConfigurationManagerTest {

    companion object {
        /**
         * One server is shared by all tests in the class; it starts before the first test and
         * stops after the last.
         */
        private var server: HttpServer? = null

        /** Answers config.json's ConfigurationURL on this machine. */
        @BeforeClass @JvmStatic
        fun startRemote() {
            // The port has to match the ConfigurationURL in the bundled config.json; backlog 0
            // leaves the queue size to the system.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 18089), 0).apply {
                createContext("/config.json") { exchange ->
                    val body = """{"config":{"OnAirUrl":"http://remote/onair.m3u8","SandboxBaseUrl":"http://sandbox/"}}"""
                        .toByteArray()
                    // The declared length equals the body size, and closing the stream ends the
                    // exchange.
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                start()
            }
        }

        @AfterClass @JvmStatic
        fun stopRemote() { server?.stop(0) }
    }

    private val app = RuntimeEnvironment.getApplication() as ConfigurationTestApp

    /**
     * Fails if either callback takes more than 10 s; readable is awaited first, then completed.
     */
    private fun loaded(): ConfigurationTestApp {
        assertTrue(app.readable.await(10, TimeUnit.SECONDS))
        assertTrue(app.completed.await(10, TimeUnit.SECONDS))
        return app
    }

    @Test
    fun readsLocalConfigurationAndMergesTheRemoteOne() {
        val app = loaded()
        // The asserted BaseUrlNewApi address points at the local server's /api/ path.
        assertTrue(app.isConfigurationReadable)
        assertEquals("http://127.0.0.1:18089/api/", app.getConfigurationValue<String>("BaseUrlNewApi"))
        // The remote value replaces the local one; a key the remote lacks keeps its local value.
        assertEquals("http://remote/onair.m3u8", app.getConfigurationValue<String>("OnAirUrl"))
        // The remote body has no GartetroCMPConfiguration, so this nested object, read as a map,
        // must come from the local file.
        assertEquals(true, app.getConfigurationValue<Map<String, Any>>("GartetroCMPConfiguration")!!["gdprEnabled"])
    }

    @Test
    fun keepsKeyValuesWrappedAndReadsThemBack() {
        val app = loaded()
        // Reads the saved merge straight from the default preferences, bypassing the manager's
        // decoding.
        val stored = Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("remote_config", null),
            Configuration::class.java)
        val wrapped = stored.getValue<String>("ParseMasterKey")!!
        assertTrue(wrapped.startsWith("#") && wrapped.endsWith("#"))
        // Proves the saved form is not just the plain value between # marks.
        assertNotEquals("#m2o-parse-master#", wrapped)
        assertEquals("m2o-parse-master", app.getConfigurationValue<String>("ParseMasterKey"))
        assertEquals("m2o", app.getConfigurationValue<String>("ParseApplicationId"))
    }

    @Test
    fun nextStartOfTheSameVersionReadsTheSavedConfiguration() {
        loaded()
        val readable = CountDownLatch(1)
        var onAir: String? = null
        lateinit var next: ConfigurationManager
        // lateinit lets the callback refer to next before it is assigned; path, version and key
        // are the app's own.
        next = ConfigurationManager(app, app.localConfigPath, app.buildVersion, app.encryptedKey)
            .setConfigurationEvents(object : ConfigurationEvents {
                override fun onConfigurationReadable() { onAir = next.getValue("OnAirUrl"); readable.countDown() }
                override fun onConfigurationLoadCompleted() {}
            })
        next.load()
        assertTrue(readable.await(10, TimeUnit.SECONDS))
        // Before the remote is asked again, the saved merge is read, not the bundled file.
        assertEquals("http://remote/onair.m3u8", onAir)
    }

    @Test
    fun aKeyValueThatCannotBeEncryptedIsNotMarkedEncrypted() {
        // Built in memory, with no manager or stored file involved.
        val configuration = Configuration().apply { config = hashMapOf<String, Any>("ApiKey" to "abc") }
        // AES refuses a 5-byte key.
        assertFalse(CryptConfiguration.isLocalConfigUnsafe(configuration, "short"))
        // Because encryption failed, the value stays readable as plain text.
        assertEquals("abc", configuration.getValue<String>("ApiKey"))
    }

    @Test
    fun sandboxKeyOverridesOnlyWhenPresent() {
        val app = loaded()
        // While sandbox mode is on, BaseUrl takes the remote SandboxBaseUrl value.
        app.setSandBox(true)
        assertEquals("http://sandbox/", app.getConfigurationValue<String>("BaseUrl"))
        // BaseUrlNewApi has no sandbox counterpart in either configuration, so it keeps its usual
        // value.
        assertEquals("http://127.0.0.1:18089/api/", app.getConfigurationValue<String>("BaseUrlNewApi"))
        app.setSandBox(false)
        // After sandbox mode is switched off, BaseUrl no longer gives the sandbox address.
        assertFalse(app.getConfigurationValue<String>("BaseUrl") == "http://sandbox/")
    }
}
