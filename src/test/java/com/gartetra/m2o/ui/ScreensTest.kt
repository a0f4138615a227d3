package com.gartetra.m2o.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.BackendTest
import com.gartetra.m2o.Playback
import com.gartetra.m2o.R
import com.gartetra.m2o.startedManager
import com.gartetra.m2o.waitFor
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.ui.fragment.settings.InfoFragment
import com.gartetra.m2o.ui.fragment.settings.PrivacyFragment
import com.gartetra.m2o.ui.fragment.settings.SettingsFragment
import com.gartetra.m2o.ui.fragment.splash.SplashFragment
import com.gartetra.m2o.ui.fragment.tutorial.TutorialFragment
import com.gartetro.iab.GartetroCMP
import it.solmevo.m2o.app.manager.getHome
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.auto.MainAutoFragment
import it.solmevo.m2o.auto.home.HomeAutoFragment
import it.solmevo.m2o.auto.player.AutoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class ScreensTest : BackendTest() {

    /** The title of the programme on air, as the backend stand-in gives it. */
    private fun onAirTitle() =
        Regex("\"title\":\"([^\"]+)\"").find(URL("http://127.0.0.1:18089/api/onair").readText())!!.groupValues[1]

    /** Taps the view of [activity] that shows [text], as a person would. */
    private fun tap(activity: MainActivity, text: Int) {
        // Several views may hold the text, some of them not shown; only the first shown one is
        // tapped.
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
        views.first { it.isShown }.performClick()
    }

    /** Answers the last dialog shown, once it shows [message] (any if null), with [button], as a person would. */
    private fun answer(message: String?, button: Int) = waitFor {
        // Retries until a showing dialog matches; a dialog already answered and dismissed is
        // passed over.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && (message == null || shadowOf(it).message == message) }
    }.getButton(button).performClick()

    /** Starts after the tutorial and opens the settings from the player. */
    private fun openSettings(): MainActivity {
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        AppDriver.waitForScreen<PlayerFragment>(activity).requireView().findViewById<View>(R.id.buttonSettings).performClick()
        AppDriver.waitForScreen<SettingsFragment>(activity)
        return activity
    }

    @Test
    fun firstStartShowsTheTutorial() {
        val activity = AppDriver.launch()
        val tutorial = AppDriver.waitForScreen<TutorialFragment>(activity).requireView()

        // The tutorial has six pages, and the first shows tutorial_01.
        assertEquals(6, tutorial.findViewById<ViewPager2>(R.id.pagerTutorial).adapter?.itemCount)
        assertEquals(activity.getString(R.string.tutorial_01), tutorial.findViewById<TextView>(R.id.textTutorial).text)
        // Closing it at the first start goes on to the player.
        tutorial.findViewById<View>(R.id.buttonTutorialClose).performClick()
        AppDriver.waitForScreen<PlayerFragment>(activity)
    }

    @Test
    fun theSplashWaitsForItsVideoWhenTheHomeIsLoadedAgain() {
        AppDriver.tutorialSeen()
        // With videoEnds false the splash's video never finishes by itself, so the test ends it
        // below.
        val activity = AppDriver.launch(videoEnds = false)
        val splash = AppDriver.waitForScreen<SplashFragment>(activity)
        // From 2 s on the splash has the home; another load of it (Android Auto's browser starts one)
        // ends while the video still plays.
        waitFor { splash.taskCompleted.takeIf { it == 1 } }
        val loaded = CountDownLatch(1)
        startedManager().getHome { loaded.countDown() }
        // await returns false after 20 s without the callback, and the test fails.
        assertTrue(loaded.await(20, TimeUnit.SECONDS))
        // A second of main-looper time lets the second load take effect. The splash must still be
        // resumed after it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(splash.isResumed)
        // Only the video's completion moves the splash on to the player.
        shadowOf(activity.findViewById<VideoView>(R.id.videoSplash)).onCompletionListener.onCompletion(null)
        AppDriver.waitForScreen<PlayerFragment>(activity)
    }

    @Test
    fun startAfterTheTutorialPlaysTheStationOnAir() {
        // Decoders are registered before launch, because the player is built during the start.
        Playback.registerDecoders()
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        val player = AppDriver.waitForScreen<PlayerFragment>(activity).requireView()

        val onAir = onAirTitle()
        waitFor { player.findViewById<TextView>(R.id.textPlayerTitle).text.takeIf { it == onAir } }
        // Autoplay is on by default: the station on air plays after the splash.
        waitFor { startedManager().radioManager.playerState?.takeIf { it.isPlaying } }
        assertEquals(ProgramType.ON_AIR, startedManager().currentProgram?.type)
    }

    @Test
    fun settingsAreSavedAndShownAgainOnTheNextStart() {
        val activity = openSettings()
        val switches = listOf(R.id.switchAutoplay, R.id.switchHighQuality, R.id.switchActiveOnWifi, R.id.switchDownload,
            R.id.switchActiveWifiOffline, R.id.switchCarMode)
        val settings = AppDriver.waitForScreen<SettingsFragment>(activity).requireView()
        val before = switches.map { settings.findViewById<SwitchCompat>(it).isChecked }
        // Each switch is flipped once. The next start must show every one of them inverted.
        switches.forEach { settings.findViewById<View>(it).performClick() }

        // The next start, the earlier activity gone.
        AppDriver.close()
        // firstStart = false: the app starts again, not for the first time.
        val next = AppDriver.launch(firstStart = false)
        AppDriver.waitForScreen<PlayerFragment>(next).requireView().findViewById<View>(R.id.buttonSettings).performClick()
        val shown = AppDriver.waitForScreen<SettingsFragment>(next).requireView()
        assertEquals(before.map { !it }, switches.map { shown.findViewById<SwitchCompat>(it).isChecked })

        // The dark switch turns the night mode on at once; following the system takes over from it.
        shown.findViewById<View>(R.id.switchDarkMode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        shown.findViewById<View>(R.id.switchCarModeOs).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun settingsOpenTheAccessibilityPageAndTheConsentEdit() {
        val activity = openSettings()

        tap(activity, R.string.settings_privacy_policy)
        // The privacy-policy item opens a dialog; its positive button gives the consent waited for
        // below.
        answer(null, AlertDialog.BUTTON_POSITIVE)
        waitFor { GartetroCMP.isConsentGiven().takeIf { it } }

        tap(activity, R.string.settings_accessibility)
        val page = AppDriver.waitForScreen<PrivacyFragment>(activity).requireView()
        // The page is loaded from the backend's own address.
        assertEquals("http://127.0.0.1:18089/pages/accessibility.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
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
        val page = AppDriver.waitForScreen<PrivacyFragment>(activity)
        val web = page.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("http://127.0.0.1:18089/pages/privacy.html", shadowOf(web).lastLoadedUrl)
        // Back before the page has loaded: it finishes loading after the screen is gone.
        page.requireView().findViewById<View>(R.id.buttonPrivacyBack).performClick()
        // Waits until the fragment's view is destroyed, then delivers the late page-finished call.
        // It must not throw, or the uncaught-exception handler fails the test.
        waitFor { page.takeIf { it.view == null } }
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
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
        // Row 0 is waited for, since rows bind after the car home's data loads.
        val first = waitFor { list.findViewHolderForAdapterPosition(0) }
        assertEquals(onAir, first.itemView.findViewById<TextView>(R.id.txtTitle).text)
        // More than one row: the carousels follow the on-air row.
        assertTrue(list.adapter!!.itemCount > 1)
    }

    @Test
    fun carConnectingOpensTheCarModeAndItsPlayer() {
        Playback.registerDecoders()
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        AppDriver.waitForScreen<PlayerFragment>(activity)

        // A car connects over Bluetooth: the app asks, yes opens the car home.
        activity.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        // The dialog is matched by its message, so only the car-mode question is answered.
        answer(activity.getString(R.string.auto_mode_on_message), AlertDialog.BUTTON_POSITIVE)
        val car = AppDriver.waitForScreen<MainAutoFragment>(activity)
        // screen(detail) waits for the resumed car home page. ARG_POSITION is set on a group's
        // page (true) and absent on the top page (false).
        val screen = { detail: Boolean ->
            waitFor {
                (car.childFragmentManager.findFragmentById(R.id.navigationMainFragment)!!.childFragmentManager.primaryNavigationFragment as? HomeAutoFragment)
                    ?.takeIf { it.isResumed && (it.arguments?.containsKey(HomeAutoFragment.ARG_POSITION) ?: false) == detail }
            }
        }
        // A group (with a disclosure) opens its programmes; the first plays in the car player.
        val home = screen(false).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls to the last row so rows further down are laid out; the first shown disclosure
        // marks a group.
        waitFor { home.adapter?.itemCount?.takeIf { it > 1 } }.let { home.scrollToPosition(it - 1) }
        waitFor { (0 until home.childCount).map { home.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.disclosure).isShown } }.performClick()
        val group = screen(true)
        waitFor { group.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // The car player is a child of the group page, found by MainAutoFragment.TAG.
        val playerScreen = waitFor { (group.childFragmentManager.findFragmentByTag(MainAutoFragment.TAG) as? AutoPlayerFragment)?.takeIf { it.isResumed } }
        val player = playerScreen.requireView()
        val radio = startedManager().radioManager
        waitFor { radio.playerState?.takeIf { it.isPlaying } }

        // Play toggles: the first tap pauses, the second resumes.
        player.findViewById<View>(R.id.btnPlay).performClick()
        waitFor { radio.playerState?.takeIf { !it.isPlaying } }
        player.findViewById<View>(R.id.btnPlay).performClick()
        waitFor { radio.playerState?.takeIf { it.isPlaying } }
        val seekBar = player.findViewById<SeekBar>(R.id.seekBar)
        val at = seekBar.progress
        player.findViewById<View>(R.id.btnPlus15).performClick()
        // +15 moves progress at least 15 steps on from at.
        waitFor { seekBar.takeIf { it.progress >= at + 15 } }
        player.findViewById<View>(R.id.btnMinus15).performClick()
        // -15 lands in [at, at + 15): playback moves on between the taps, so it never goes below
        // at.
        waitFor { seekBar.takeIf { it.progress in at until at + 15 } }
        AppDriver.drag(seekBar, 0.5f)
        // Half of the bar within 3 steps, e.g. 1797..1803 when max is 3600.
        waitFor { seekBar.takeIf { it.progress in seekBar.max / 2 - 3..seekBar.max / 2 + 3 } }

        // Closing the car player, back to the car home, and the exit button leads to the player.
        player.findViewById<View>(R.id.btnClose).performClick()
        // Unit.takeIf turns the condition into the non-null result waitFor needs.
        waitFor { Unit.takeIf { group.childFragmentManager.findFragmentByTag(MainAutoFragment.TAG) == null } }
        // A programme update that was on its way as the player closed finds no view and is dropped.
        playerScreen.listener.onProgramDetailChanged(startedManager().currentProgram!!)
        // Back from the group page returns to the car home's top page.
        activity.onBackPressedDispatcher.onBackPressed()
        screen(false)
        car.requireView().findViewById<View>(R.id.btnAuto).performClick()
        answer(activity.getString(R.string.auto_mode_message), AlertDialog.BUTTON_POSITIVE)
        AppDriver.waitForScreen<PlayerFragment>(activity).requireView().findViewById<View>(R.id.buttonPlayerPlay).performClick()
        // Play in the phone player pauses what the car player started.
        waitFor { radio.playerState?.takeIf { !it.isPlaying } }
        // Back on a later screen goes back in the app, with the car home left behind.
        AppDriver.waitForScreen<PlayerFragment>(activity).requireView().findViewById<View>(R.id.buttonSettings).performClick()
        AppDriver.waitForScreen<SettingsFragment>(activity)
        // Back from the settings returns to the player, not to the car home.
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitForScreen<PlayerFragment>(activity)
    }
}
