package com.gartetra.m2o

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.gartetra.m2o.ui.widget.CirclePlayerView
import com.google.android.material.slider.Slider
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import it.solmevo.m2o.app.manager.cancelAllTimers
import it.solmevo.m2o.core.settings.SettingsManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin

/**
 * Starts the app as a device and a person would (the backend stand-in started beforehand): the notification
 * permission granted, the player service bound, MainActivity launched from the manifest's intent,
 * the splash video played to its end; time passes on the main looper while waiting.
 */
object AppDriver {

    /** The activities launched, as the device's controllers of them (the launcher pauses, stops and ends them). */
    val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * Launches MainActivity with [intent] (the launcher's by default) and waits for the splash;
     * [firstStart] of the process: the player service gets bound; [videoEnds] at once, or the test ends it.
     */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), firstStart: Boolean = true,
               videoEnds: Boolean = true): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Only a process's first start binds the player service. Later launches reuse it.
        if (firstStart) Playback.radioService()
        // setClass keeps the intent's action and categories and points it at MainActivity. The
        // controller is kept so close() can end it.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java))
            .also { launched += it }.setup().get()
        // A first start asks for the notification permission: the person allows it.
        shadowOf(activity).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            // Reports every requested permission as granted, as the system would after the person
            // allows them.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // Robolectric's VideoView plays nothing: the video ends when the device would end it.
        val video = waitFor {
            // Waits until the splash VideoView has been started. Before that there is nothing to
            // end.
            activity.findViewById<VideoView>(R.id.videoSplash)
                ?.let { shadowOf(it) }?.takeIf { it.currentVideoState == ShadowVideoView.START }
        }
        // Passes a null player, so the completion listener must not rely on its argument.
        if (videoEnds) video.onCompletionListener.onCompletion(null)
        return activity
    }

    /** A run before this one saw the tutorial and ended, so the player opens playing on air. */
    fun tutorialSeen() {
        SettingsManager().saveTutorial(RuntimeEnvironment.getApplication())
        SettingsManager().save(RuntimeEnvironment.getApplication(), false)
    }

    /** The dialog on screen. */
    fun dialog(): AlertDialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog

    /** Starts after the tutorial (on air plays by itself) and gives consent; the player once on air plays. */
    fun playerPlaying(): Pair<MainActivity, PlayerFragment> {
        tutorialSeen()
        Playback.registerDecoders()
        val activity = launch()
        val player = waitForScreen<PlayerFragment>(activity)
        // Accepts the consent dialog with its positive button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Returns only once the radio manager reports playing.
        waitFor { getRadioManager()?.playerState?.takeIf { it.isPlaying } }
        return activity to player
    }

    /** Swipes [player] to the station of the programme or web radio [title], then along its vertical pager to it. */
    fun swipeTo(player: PlayerFragment, title: String) {
        // The player's own move to the playing programme, 400 ms after its start, ends before a finger swipes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The carousel's stations, in the order of the player's horizontal pager.
        val stations = waitFor { startedManager().mappedHomeResponse?.carouselList }
        // A station with programmes lists their titles. A station with none stands as one page
        // with its own title, so indices match the pages.
        val titles = stations.map { s -> s.programs.orEmpty().ifEmpty { null }?.map { it.programContainer?.third?.title } ?: listOf(s.programContainer?.third?.title) }
        val station = titles.indexOfFirst { title in it }
        // One forward swipe per station before the target.
        repeat(station) { swipe(player.requireView().findViewById(R.id.viewPagerPlayer), true) }
        val pages = waitFor { player.playerPageAdapter?.fragments?.get(station)?.viewPagerPlayer }
        // Moves down the station's vertical pager by the title's position in its list.
        repeat(titles[station].indexOf(title)) { swipe(pages, true) }
        // Done only when the player shows the wanted title.
        waitFor { player.requireView().findViewById<TextView>(R.id.textPlayerTitle).text.takeIf { it == title } }
    }

    /**
     * The person closes the app at a test's end (AppTestRunner calls this): the activities end, and the
     * app's timers with them, and the player service's player is released as when the task is removed,
     * so that nothing of this test runs on into the next one. The process's exit, which would end the
     * tests' JVM, is left out: the activities end as in a restart.
     */
    @JvmStatic
    fun close() {
        // Already destroyed activities are skipped. The others go through pause and stop before
        // destroy, as their lifecycle requires.
        launched.filterNot { it.get().isDestroyed }.forEach { controller ->
            val state = controller.get().lifecycle.currentState
            // The state is read once, before pausing, so it decides both the pause and the stop.
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
            // Set before each destroy, so the app ends the activity as in a restart.
            M2oApp.instance.restarting = true
            controller.destroy()
        }
        launched.clear()
        getManager()?.cancelAllTimers()
        // Each service's player is destroyed, then the list is emptied so the next test starts
        // with none.
        Playback.services.onEach { it.radioManagerPlayer?.destroy() }.clear()
        // The night mode is the process's: a next start begins without one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /** Waits until the main graph shows a [T] with its view and returns it. */
    inline fun <reified T : Fragment> waitForScreen(activity: MainActivity): T = waitFor {
        ((activity.supportFragmentManager.findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment as? T)?.takeIf { it.isResumed }
    }

    /** A finger swipe on [pager] to its next page ([forward]) or its previous one; waits until it settles. */
    fun swipe(pager: ViewPager2, forward: Boolean) {
        // Past the last page (or before the first) the pager stays where it is.
        val target = (pager.currentItem + if (forward) 1 else -1).coerceIn(0, pager.adapter!!.itemCount - 1)
        // Ten steps of 7% of the width drag 70% of a page. The looper runs after each step so the
        // pager follows.
        pager.beginFakeDrag()
        repeat(10) { pager.fakeDragBy(pager.width * if (forward) -0.07f else 0.07f); ShadowLooper.idleMainLooper() }
        pager.endFakeDrag()
        // Waits for both the target page and an idle scroll state, so the next swipe starts from
        // rest.
        waitFor { pager.takeIf { it.currentItem == target && it.scrollState == ViewPager2.SCROLL_STATE_IDLE } }
    }

    /**
     * A finger drag on [view] to [fraction] of its range and release: round the ring of a [CirclePlayerView]
     * (clockwise from the top), else along the track of a [Slider] or across the view.
     */
    fun drag(view: View, fraction: Float) {
        val from: Pair<Float, Float>
        val to: Pair<Float, Float>
        if (view is CirclePlayerView) {
            // The view takes its centre from its first drawing, as on a screen.
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
            // Points are taken on a circle of 119 dp round the centre, in pixels.
            val radius = 119 * view.resources.displayMetrics.density
            // Clockwise from the top, because y grows downward. f 0 gives (cx, cy - r); f 0.25
            // gives (cx + r, cy).
            val point = { f: Float -> (view.width / 2f + radius * sin(f * 2 * Math.PI).toFloat()) to (view.height / 2f - radius * cos(f * 2 * Math.PI).toFloat()) }
            // The drag starts from the current angle in degrees, as a fraction of a turn.
            from = point(view.angle / 360f)
            // Capped below 1, because a fraction of 1 lands on the same top point as 0.
            to = point(fraction.coerceAtMost(0.999f))
        } else {
            // A Slider's track starts trackSidePadding in from each side. Other views use their
            // whole width.
            val pad = (view as? Slider)?.trackSidePadding?.toFloat() ?: 0f
            // For example, width 500, pad 50 and f 0.5 give 50 + 0.5 × 400 = 250.
            val x = { f: Float -> pad + f * (view.width - 2 * pad) }
            // The slider's value is used as a fraction of the track, which fits a 0 to 1 range.
            from = x((view as? Slider)?.value ?: 0f) to view.height / 2f
            to = x(fraction) to view.height / 2f
        }
        // One down time for all three events, so the view reads them as one gesture.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, at) ->
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at.first, at.second, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // 10 ms of looper time between events.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }
}
