package com.gartetra.m2o

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric's runner plus a step of the device's app start that Robolectric skips by default:
 * the content providers of the manifest are created before Application.onCreate, as a device does
 * (FirebaseInitProvider starts Firebase, which M2oApp.onCreate uses).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * The environment's class comes from the sandbox's class loader, so its setter is found by
     * reflection on the object. It must be set before super.beforeTest, where the application is
     * created.
     */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // A device's process has a default handler for uncaught exceptions (Crashlytics wraps it); here it fails the test.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * AppDriver is looked up through the test method's class loader. A plain reference here would
     * reach the runner's own copy, not the one the test drove.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        // The app is closed at the test's end (AppDriver.close, in the test's sandbox).
        bootstrappedMethod.declaringClass.classLoader.loadClass("com.gartetra.m2o.AppDriver").getMethod("close").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}
