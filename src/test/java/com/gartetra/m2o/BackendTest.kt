package com.gartetra.m2o

import com.gartetra.m2o.stub.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass

/** A test class whose tests talk to the backend stand-in, running on the system clock for the class. */
abstract class BackendTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { BackendServer.start() }

        @AfterClass @JvmStatic
        fun stopBackend() { BackendServer.start().stop() }
    }
}
