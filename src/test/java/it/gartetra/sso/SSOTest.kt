/*
 * Three separate checks of the SSO module with Robolectric and a plain Application: a login that
 * cannot connect reports loading on then off, a Parse session ending within a day counts as
 * expired, and a cancelled Facebook dialog with a valid current token still answers that token
 * once.
 */
package it.gartetra.sso

import android.app.Activity
import android.app.Application
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.gartetra.m2o.waitFor
import com.parse.ParseObject
import com.parse.ParseSession
import it.gartetra.sso.gedi.SSOManager
import it.gartetra.sso.gedi.network.SSOListenerAdapter
import it.gartetra.sso.parse.isExpired
import it.gartetra.sso.utils.FacebookSignInUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SSOTest {

    @Test
    fun aFailedLoginEndsTheLoading() {
        // Nothing listens on port 1 of this machine: the login call fails.
        val sso = SSOManager("http://127.0.0.1:1/", hashMapOf())
        // Every loading flag, in call order.
        val states = mutableListOf<Boolean>()
        sso.registerListener(object : SSOListenerAdapter() {
            override fun onLoadingProfile(loading: Boolean) { states += loading }
        })
        sso.callLogin()
        // Waits for both reports, since the failure arrives asynchronously.
        waitFor { states.takeIf { it.size == 2 } }
        assertEquals(listOf(true, false), states)
        assertEquals(false, sso.isLoading)
    }

    @Test
    fun aSessionThatEndsWithinADayIsExpired() {
        // Registering the subclass lets ParseSession be constructed here.
        ParseObject.registerSubclass(ParseSession::class.java)
        val session = ParseSession()
        // As the server hands it: expiresAt is read-only for the app's own put.
        ParseObject::class.java.getDeclaredMethod("performPut", String::class.java, Any::class.java)
            .apply { isAccessible = true }
            .invoke(session, "expiresAt", Date(System.currentTimeMillis() + 3 * 3600 * 1000L))
        // Three hours, 10,800,000 ms, is within a day, so the session is expired.
        assertTrue(session.isExpired)
    }

    @Test
    fun cancellingTheFacebookDialogWithAValidTokenAnswersOnce() {
        FacebookSdk.setApplicationId("1")
        FacebookSdk.setClientToken("token")
        // The SDK needs an app id and client token before it initialises.
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        // The token ends an hour from now, so it is still valid when the callback runs.
        AccessToken.setCurrentAccessToken(AccessToken("valid", "1", "user", null, null, null, null,
            Date(System.currentTimeMillis() + 3600 * 1000L), null, null))
        val answers = mutableListOf<String?>()
        // Records the token argument of each answer.
        val callbacks = FacebookSignInUtils.getCallBack { _, token, _ -> answers += token }

        // The login request code, a cancel and no data.
        callbacks.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null)
        assertEquals(listOf("valid"), answers)
    }
}
