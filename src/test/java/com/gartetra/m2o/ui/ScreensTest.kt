package com.gartetra.m2o.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.R
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.waitFor
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.ui.fragment.settings.InfoFragment
import com.gartetra.m2o.ui.fragment.settings.PrivacyFragment
import com.gartetra.m2o.ui.fragment.settings.SettingsFragment
import com.gartetra.m2o.ui.fragment.tutorial.TutorialFragment
import it.solmevo.m2o.auto.MainAutoFragment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(AppTestRunner::class)
class ScreensTest {

    companion object {
        private var backend: BackendServer? = null

        @BeforeClass @JvmStatic
        fun startBackend() { backend = BackendServer.start() }

        @AfterClass @JvmStatic
        fun stopBackend() { backend?.stop() }
    }

    /** The title of the programme on air, as the backend stand-in gives it. */
    private fun onAirTitle() =
        Regex("\"title\":\"([^\"]+)\"").find(URL("http://127.0.0.1:18089/api/onair").readText())!!.groupValues[1]

    /** Taps the view of [activity] that shows [text], as a person would. */
    private fun tap(activity: MainActivity, text: Int) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
        views.first { it.isShown }.performClick()
    }

    /** Starts after the tutorial and opens the settings from the player; they show the saved values. */
    private fun openSettings(): MainActivity {
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        AppDriver.waitForScreen<PlayerFragment>(activity).requireView().findViewById<View>(R.id.buttonSettings).performClick()
        val settings = AppDriver.waitForScreen<SettingsFragment>(activity).requireView()
        assertTrue(settings.findViewById<SwitchCompat>(R.id.switchAutoplay).isChecked)
        assertFalse(settings.findViewById<SwitchCompat>(R.id.switchDarkMode).isChecked)
        return activity
    }

    @Test
    fun firstStartShowsTheTutorial() {
        val activity = AppDriver.launch()
        val tutorial = AppDriver.waitForScreen<TutorialFragment>(activity).requireView()

        assertEquals(6, tutorial.findViewById<ViewPager2>(R.id.pagerTutorial).adapter?.itemCount)
        assertEquals(activity.getString(R.string.tutorial_01), tutorial.findViewById<TextView>(R.id.textTutorial).text)
        // Closing it at the first start goes on to the player.
        tutorial.findViewById<View>(R.id.buttonTutorialClose).performClick()
        AppDriver.waitForScreen<PlayerFragment>(activity)
    }

    @Test
    fun startAfterTheTutorialShowsThePlayerOnAir() {
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        val player = AppDriver.waitForScreen<PlayerFragment>(activity).requireView()

        val onAir = onAirTitle()
        waitFor { player.findViewById<TextView>(R.id.textPlayerTitle).text.takeIf { it == onAir } }
    }

    @Test
    fun settingsOpenInfoAndPrivacy() {
        val activity = openSettings()

        tap(activity, R.string.settings_info)
        val info = AppDriver.waitForScreen<InfoFragment>(activity).requireView()
        assertEquals("m2o versione 4.2.22 (293)", info.findViewById<TextView>(R.id.txtCreditsTitle).text)
        info.findViewById<View>(R.id.buttonInfoBack).performClick()
        AppDriver.waitForScreen<SettingsFragment>(activity)

        tap(activity, R.string.settings_privacy)
        val privacy = AppDriver.waitForScreen<PrivacyFragment>(activity).requireView()
        assertEquals("http://127.0.0.1:18089/pages/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun tutorialFromSettingsGoesBack() {
        val activity = openSettings()

        tap(activity, R.string.settings_tutorial)
        AppDriver.waitForScreen<TutorialFragment>(activity).requireView().findViewById<View>(R.id.buttonTutorialClose).performClick()
        AppDriver.waitForScreen<SettingsFragment>(activity)
    }

    @Test
    fun carModeLinkOpensTheCarHome() {
        // The car-mode setting is on by default, as the splash requires for the link.
        val activity = AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse("radiom2o://open.carmode")))
        val car = AppDriver.waitForScreen<MainAutoFragment>(activity).requireView()

        // The car home lists the home's carousels, the programme on air first.
        val list = car.findViewById<RecyclerView>(R.id.recyclerView)
        val onAir = onAirTitle()
        val first = waitFor { list.findViewHolderForAdapterPosition(0) }
        assertEquals(onAir, first.itemView.findViewById<TextView>(R.id.txtTitle).text)
        assertTrue(list.adapter!!.itemCount > 1)
    }
}
