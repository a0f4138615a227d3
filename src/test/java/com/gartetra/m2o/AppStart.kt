package com.gartetra.m2o

import com.gartetra.m2o.app.M2oApp
import it.solmevo.m2o.app.manager.AppManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper until the condition holds (20 s at most), as time passes on a device. */
fun <T> waitFor(value: () -> T?): T {
    // 2000 rounds of 10 ms of looper time each make the 20 s limit.
    repeat(2000) {
        value()?.let { return it }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        // Real time also passes, so work on other threads can finish.
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The started app's manager, once the app has read its configuration. */
fun startedManager(): AppManager {
    RuntimeEnvironment.getApplication()
    // The manager is null until the configuration is read.
    return waitFor { M2oApp.getInstance().manager }
}
