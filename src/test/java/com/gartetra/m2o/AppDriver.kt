package com.gartetra.m2o

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.activity.MainActivity
import it.solmevo.m2o.app.player.service.RadioService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a device and a person would: the backend stand-in running, the notification
 * permission granted, the player service bound, MainActivity launched from the manifest's intent,
 * the splash video played to its end; time passes on the main looper while waiting.
 */
object AppDriver {

    /** Call from @BeforeClass: the app asks the backend for its home as soon as it is created. */
    fun startBackend() {
        BackendServer.start()
    }

    /** Call from @AfterClass. */
    fun stopBackend() = BackendServer.start().stop()

    /** Launches MainActivity with [intent] (the launcher's by default) and waits for the splash. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the player service and binds it when the app asks.
        val service = Robolectric.buildService(RadioService::class.java).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java), service.onBind(null))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java))
            .setup().get()
        // A first start asks for the notification permission: the person allows it.
        shadowOf(activity).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // Robolectric's VideoView plays nothing: the video ends when the device would end it.
        val video = waitFor {
            activity.findViewById<VideoView>(R.id.videoSplash)
                ?.let { shadowOf(it) }?.takeIf { it.currentVideoState == ShadowVideoView.START }
        }
        video.onCompletionListener.onCompletion(null)
        return activity
    }

    /** Runs the main looper with time until [value] gives non-null (10 s at most). */
    fun <T> waitFor(value: () -> T?): T {
        repeat(1000) {
            value()?.let { return it }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Waits until the main graph shows a [T] with its view and returns it. */
    inline fun <reified T : Fragment> waitForScreen(activity: MainActivity): T = waitFor {
        ((activity.supportFragmentManager.findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment as? T)?.takeIf { it.isResumed }
    }
}
