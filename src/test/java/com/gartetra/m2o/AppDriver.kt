package com.gartetra.m2o

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.gartetra.m2o.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/**
 * Starts the app as a device and a person would (the backend stand-in started beforehand): the notification
 * permission granted, the player service bound, MainActivity launched from the manifest's intent,
 * the splash video played to its end; time passes on the main looper while waiting.
 */
object AppDriver {

    /**
     * Launches MainActivity with [intent] (the launcher's by default) and waits for the splash;
     * [firstStart] of the process: the player service gets bound.
     */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), firstStart: Boolean = true): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        if (firstStart) Playback.radioService()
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

    /** Waits until the main graph shows a [T] with its view and returns it. */
    inline fun <reified T : Fragment> waitForScreen(activity: MainActivity): T = waitFor {
        ((activity.supportFragmentManager.findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment as? T)?.takeIf { it.isResumed }
    }
}
