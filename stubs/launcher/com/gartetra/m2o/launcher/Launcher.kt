// The launcher: stands in for the device (Robolectric is the app's host here) and the person
// holding it. It starts the backend stand-in, lets Robolectric create M2oApp from the manifest and
// launch MainActivity, then reads commands from standard input, one a line:
//   screen | tap <id name or visible text> | swipe <id name> left|right|up|down | drag <id name> <fraction 0..1>
//   | back | home | wait <seconds> | shot <file.png> | open <uri> | start | broadcast <action>
//   | notification [<action title>] | quit
// At the end of input it prints the screen once and exits. Each run of Device is one process of the app: when the
// app ends its process (RadioService.onTaskRemoved), a next start or open runs a new one on the data it left.
package com.gartetra.m2o.launcher

import android.app.Notification
import android.app.QueuedWork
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
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.splash.SplashFragment
import com.gartetra.m2o.waitFor
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.security.Permission
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/** System properties (shared by the processes' runs): the command that starts a next process, the app's data folder. */
private const val NEXT = "launcher.next"
private const val DATA = "launcher.data"

fun main() {
    val backend = BackendServer.start()
    var failed = false
    do {
        val result = JUnitCore.runClasses(Device::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        failed = failed || !result.wasSuccessful()
    } while (System.getProperty(NEXT) != null)
    backend.stop()
    exitProcess(if (failed) 1 else 0)
}

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Device {

    /** The app ended its process. */
    private var exited = false

    private val current get() = shown ?: error("no app window")

    /** The resumed activity, also after a recreation (night mode); else the last one started and not ended. */
    private val shown get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .lastOrNull() as? MainActivity ?: AppDriver.launched.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** Splash videos already played to their end. */
    private val endedVideos = mutableSetOf<VideoView>()

    @Test
    fun run() {
        // The data an earlier process left is in place before the app is created (at its first use).
        System.getProperty(DATA)?.let { copy(Paths.get(it), RuntimeEnvironment.getTempDirectory().createIfNotExists("com.gartetra.m2o-dataDir")) }
        // The app's exit of its process ends this run; the launcher goes on.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            // Unlike a device, where System.exit ends the process, here the exit throws and only
            // ends this run. The exited flag then makes commands treat a later start or open as a
            // new process, which main runs as a new Device run.
            override fun checkExit(status: Int) { exited = true; throw SecurityException("exit $status") }
        })
        try {
            commands(System.getProperty(NEXT))
        } finally {
            System.setSecurityManager(null)
        }
    }

    /** Starts the process with the launcher's intent, or as the [next] start or open command asks, then runs the commands. */
    private fun commands(next: String?) {
        System.clearProperty(NEXT)
        Playback.registerDecoders()
        val uri = next?.substringAfter(' ', "")?.trim()?.ifEmpty { null }
        start(AppDriver.launch(uri?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)))
        if (next != null) println("ok")
        generateSequence { readLine() }.map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "").trim()
            if (exited && command in listOf("open", "start")) {
                System.setProperty(NEXT, line)
                return
            }
            val missing = when {
                exited && command in listOf("broadcast", "notification") -> "the app is not running"
                shown == null && command in listOf("tap", "swipe", "drag", "back", "home", "shot") -> "no app window"
                else -> null
            }
            if (missing != null) {
                println(missing)
                System.out.flush()
                return@forEach
            }
            when (command) {
                "screen" -> print(screen())
                "tap" -> println(tap(argument))
                "swipe", "drag" -> println(gesture(command, argument.substringBefore(' '), argument.substringAfter(' ')))
                "back" -> println(back())
                "home" -> { home(); println("ok") }
                "wait" -> { pass((argument.toDouble() * 1000).toLong()); println("ok") }
                "shot" -> println(shot(argument))
                "open" -> { start(AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse(argument)), firstStart = false)); println("ok") }
                "start" -> { startFromIcon(); println("ok") }
                "broadcast" -> { RuntimeEnvironment.getApplication().sendBroadcast(Intent(argument)); pass(500); println("ok") }
                "notification" -> println(notification(argument))
                "quit" -> return
                else -> println("unknown command: $command")
            }
            System.out.flush()
        }
        print(screen())
    }

    private fun controller(activity: MainActivity) = AppDriver.launched.first { it.get() === activity }

    /** Back; an activity it finishes is paused, stopped and destroyed, and its window goes, as on a device. */
    private fun back(): String {
        val activity = current
        activity.onBackPressedDispatcher.onBackPressed()
        pass(500)
        if (!activity.isFinishing) return "ok"
        controller(activity).pause().stop().destroy()
        if (!exited) return "ok".also { pass(500) }
        // The process ends; its data stays for the next one.
        QueuedWork.waitToFinish()
        val data = Files.createTempDirectory("m2o-data")
        copy(Paths.get(activity.applicationInfo.dataDir), data)
        System.setProperty(DATA, data.toString())
        return "ok\nthe app ended its process"
    }

    private fun copy(from: Path, to: Path) = Files.walk(from).use { paths ->
        paths.forEach { path ->
            val target = to.resolve(from.relativize(path).toString())
            if (Files.isDirectory(path)) Files.createDirectories(target) else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /** The device's home button: the activity is paused and stopped, and its window hidden, but not finished. */
    private fun home() {
        val activity = current
        controller(activity).pause().stop()
        activity.window.decorView.visibility = View.INVISIBLE
        pass(500)
    }

    /** The launcher icon: brings a stopped activity back to the front, or starts one when none is left. */
    private fun startFromIcon() {
        val activity = shown ?: return start(AppDriver.launch(firstStart = false))
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            controller(activity).restart().resume().visible()
            pass(1000)
        }
    }

    /** The player service's foreground notification (title, text, actions), or [action] tapped in the shade. */
    private fun notification(action: String): String {
        val service = getRadioManager()?.getService()?.let { shadowOf(it) }?.takeUnless { it.isForegroundStopped }
        val notification = service?.lastForegroundNotification ?: return "no notification"
        if (action.isNotEmpty()) {
            val tapped = notification.actions.orEmpty().firstOrNull { it.title.toString() == action } ?: return "not found: $action"
            tapped.actionIntent.send()
            pass(500)
            return "ok"
        }
        return buildString {
            appendLine("[notification]")
            notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.let { appendLine("title \"$it\"") }
            notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.let { appendLine("text \"$it\"") }
            notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.let { appendLine("subtext \"$it\"") }
            notification.actions.orEmpty().forEach { appendLine("action \"${it.title}\"") }
        }.trimEnd()
    }

    /** Lets the looper run until the splash has handed over to the first screen. */
    private fun start(activity: MainActivity) {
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
        val video = shown?.findViewById<VideoView>(com.gartetra.m2o.R.id.videoSplash) ?: return
        if (shadowOf(video).currentVideoState == ShadowVideoView.START && endedVideos.add(video))
            // Here the completion listener gets null, where a real VideoView passes its
            // MediaPlayer.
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
        // A screen draws frame after frame: a cross-fade (a cover's TransitionDrawable) starts at its first frame.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        pass(1000)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "saved $file"
    }
}
