package com.gartetra.m2o

import com.gartetra.m2o.stub.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass

/** A test class whose tests talk to the backend stand-in, running on the system clock for the class. */
abstract class BackendTest {

    companion object {
        /**
         * One server serves the whole class. stopBackend skips it if start threw before the
         * assignment.
         */
        private var backend: BackendServer? = null

        @BeforeClass @JvmStatic
        fun startBackend() { backend = BackendServer.start() }

        @AfterClass @JvmStatic
        fun stopBackend() { backend?.stop() }
    }
}
