// The launcher: stands in for the device (Robolectric is the app's host here) and the person
// holding it. It starts the backend stand-in, lets Robolectric create M2oApp from the manifest and
// launch MainActivity, then reads commands from standard input, one a line:
//   screen | tap <id name or visible text> | swipe <id name> left|right|up|down | drag <id name> <fraction 0..1>
//   | back | wait <seconds> | shot <file.png> | open <uri> | start | broadcast <action> | quit
// At the end of input it prints the screen once and exits.
package com.gartetra.m2o.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.Playback
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.splash.SplashFragment
import com.gartetra.m2o.waitFor
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

fun main() {
    val backend = BackendServer.start()
    val result = JUnitCore.runClasses(Device::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    backend.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Device {

    private val activities = mutableListOf<MainActivity>()

    /** The resumed activity, also after a recreation (night mode); else the last one started. */
    private val current get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .lastOrNull() as? MainActivity ?: activities.last { !it.isFinishing && !it.isDestroyed }

    /** Splash videos already played to their end. */
    private val endedVideos = mutableSetOf<VideoView>()

    @Test
    fun run() {
        Playback.registerDecoders()
        start(AppDriver.launch())
        generateSequence { readLine() }.map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "").trim()
            when (command) {
                "screen" -> print(screen())
                "tap" -> println(tap(argument))
                "swipe", "drag" -> println(gesture(command, argument.substringBefore(' '), argument.substringAfter(' ')))
                "back" -> { current.onBackPressedDispatcher.onBackPressed(); pass(500); println("ok") }
                "wait" -> { pass((argument.toDouble() * 1000).toLong()); println("ok") }
                "shot" -> println(shot(argument))
                "open" -> { start(AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse(argument)), firstStart = false)); println("ok") }
                "start" -> { start(AppDriver.launch(firstStart = false)); println("ok") }
                "broadcast" -> { RuntimeEnvironment.getApplication().sendBroadcast(Intent(argument)); pass(500); println("ok") }
                "quit" -> return
                else -> println("unknown command: $command")
            }
            System.out.flush()
        }
        print(screen())
    }

    /** Lets the looper run until the splash has handed over to the first screen. */
    private fun start(activity: MainActivity) {
        activities += activity
        activity.findViewById<VideoView>(com.gartetra.m2o.R.id.videoSplash)?.let { endedVideos += it }
        waitFor {
            (activity.supportFragmentManager.findFragmentById(com.gartetra.m2o.R.id.navigationFragmentMain) as? NavHostFragment)
                ?.childFragmentManager?.primaryNavigationFragment?.takeIf { it !is SplashFragment && it.isResumed }
        }
        pass(1000)
    }

    /** Time passes on the main looper as on a device. */
    private fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            endSplashVideo()
        }
    }

    /** The device plays the splash video of a recreated activity (night mode switched) to its end. */
    private fun endSplashVideo() {
        val video = current.findViewById<VideoView>(com.gartetra.m2o.R.id.videoSplash) ?: return
        if (shadowOf(video).currentVideoState == ShadowVideoView.START && endedVideos.add(video))
            shadowOf(video).onCompletionListener.onCompletion(null)
    }

    /** The windows on screen, top last. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    /** The views a person sees: shown, and not scrolled or paged out of their window. */
    private fun visible(root: View): Sequence<View> = sequence {
        if (!root.isShown || !root.getGlobalVisibleRect(Rect())) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(visible(root.getChildAt(i)))
    }

    private fun idName(view: View) =
        if (view.id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /** The drawable resource an image shows, e.g. which of play and pause. */
    private fun imageName(view: View) = ((view as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId } ?: 0)
        .takeIf { it > 0 }?.let { runCatching { view.resources.getResourceEntryName(it) }.getOrNull() }

    private fun screen(): String = buildString {
        windows().forEachIndexed { index, window ->
            appendLine(if (index == 0) "[screen]" else "[dialog]")
            visible(window).forEach { view ->
                val id = idName(view)
                val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                if (id == null && text == null) return@forEach
                append(view.javaClass.simpleName)
                id?.let { append(" #").append(it) }
                imageName(view)?.let { append(" <").append(it).append('>') }
                text?.let { append(" \"").append(it.replace('\n', ' ')).append('"') }
                if (view is Checkable) append(if (view.isChecked) " [checked]" else " [unchecked]")
                if (!view.isEnabled) append(" [disabled]")
                appendLine()
            }
        }
    }

    /** Taps the topmost visible view with that id name or text, or its nearest clickable parent. */
    private fun tap(target: String): String {
        val view = windows().reversed().firstNotNullOfOrNull { window ->
            visible(window).lastOrNull { idName(it) == target || (it as? TextView)?.text?.toString() == target }
        } ?: return "not found: $target"
        var clickable: View = view
        while (!clickable.isClickable && clickable.parent is View) clickable = clickable.parent as View
        if (!clickable.isClickable) clickable = view
        clickable.performClick()
        pass(500)
        return "ok" + started()
    }

    /** What the tap started outside the app (a chooser, another app's screen), as the device would show it. */
    private fun started(): String = generateSequence { shadowOf(current).nextStartedActivity }.joinToString("") { "\nstarted " + describe(it) }

    private fun describe(intent: Intent): String = "${intent.action} ${intent.data ?: ""}" +
        (intent.extras?.let { extras -> extras.keySet().joinToString(", ", "{", "}") { "$it=" + extras.get(it).let { v -> if (v is Intent) describe(v) else v } } } ?: "")

    /** A swipe on a pager (left or up: to the next page) or a drag of a circle or slider, on the topmost visible view with that id name. */
    private fun gesture(command: String, target: String, how: String): String {
        val view = windows().reversed().firstNotNullOfOrNull { window -> visible(window).lastOrNull { idName(it) == target } }
            ?: return "not found: $target"
        if (command == "swipe") AppDriver.swipe(view as ViewPager2, how == "left" || how == "up") else AppDriver.drag(view, how.toFloat())
        pass(500)
        return "ok"
    }

    private fun shot(file: String): String {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "saved $file"
    }
}
