package com.gartetra.m2o.ui

import android.content.DialogInterface
import android.os.SystemClock
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.R
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.fragment.tutorial.TutorialFragment
import com.gartetra.m2o.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(AppTestRunner::class)
class RetryTest {

    companion object {
        /** The backend's port: it takes the app's calls and answers none, as a service that hangs would. */
        private lateinit var silent: ServerSocket
        private val calls = CopyOnWriteArrayList<Socket>()

        @BeforeClass @JvmStatic
        fun hang() {
            // Port 18089 is bound on loopback with a backlog of 50: the app's calls connect but
            // get no answer.
            silent = ServerSocket(18089, 50, InetAddress.getLoopbackAddress())
            // Accepted sockets are kept open in calls. accept throws once the socket is closed,
            // runCatching absorbs that, and the loop then ends.
            thread(isDaemon = true) { while (!silent.isClosed) runCatching { calls.add(silent.accept()) } }
        }

        @AfterClass @JvmStatic
        fun stopBackend() { BackendServer.start().stop() }
    }

    @Test
    fun aFailedHomeRequestOffersARetry() {
        val activity = AppDriver.launch()
        // The splash listens for the home from 2 s on; then the service hangs up.
        val shown = SystemClock.uptimeMillis()
        // 2.5 s, past the splash's 2 s, so the home request is already waiting on the silent port.
        waitFor { (SystemClock.uptimeMillis() - shown > 2_500).takeIf { it } }
        // Closing the listener and every accepted call makes the pending request fail, which
        // brings up the retry dialog.
        silent.close()
        calls.forEach { it.close() }

        val retry = AppDriver.dialog()
        assertEquals(activity.getString(R.string.retry_message), shadowOf(retry).message)
        // The service is back: Retry loads the home and the start goes on.
        BackendServer.start()
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitForScreen<TutorialFragment>(activity)
    }
}
