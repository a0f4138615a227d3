/*
 * Starts Facebook logins from an activity or a fragment. Results reach the caller only through the
 * callback that getCallBack registers on the shared LoginManager, as a (FACEBOOK, token, error)
 * triple.
 */
package it.gartetra.sso.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import it.gartetra.sso.gedi.web.SocialTypeLogin

object FacebookSignInUtils {

    /**
     * Asks for the profile and friends permissions.
     */
    fun startLogin(activity: Activity?) {
        LoginManager.getInstance().logInWithReadPermissions(
            activity,
            listOf("public_profile", "user_friends")
        )
    }

    /**
     * Asks for the profile and email permissions.
     */
    fun startLogin(
        fragment: Fragment?,
        socialLoginResponse: (SocialTypeLogin, String?, Exception?) -> Unit
    ) {
        LoginManager.getInstance().logInWithReadPermissions(
            fragment,
            listOf("public_profile", "email")
        )
    }


    fun getCallBack(socialLoginResponse: (SocialTypeLogin, String?, Exception?) -> Unit): CallbackManager {
        val callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                // The token is null if the result or its access token is null.
                override fun onSuccess(result: LoginResult?) {
                    socialLoginResponse.invoke(
                        SocialTypeLogin.FACEBOOK,
                        result?.accessToken?.token,
                        null
                    )
                }

                // A cancelled login still reports a token if a cached one has not expired.
                // Otherwise both the token and the error are null.
                override fun onCancel() {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    if (accessToken != null && !accessToken.isExpired) {
                        socialLoginResponse.invoke(
                            SocialTypeLogin.FACEBOOK,
                            accessToken?.token,
                            null
                        )
                    } else
                        socialLoginResponse.invoke(SocialTypeLogin.FACEBOOK, null, null)
                }

                // A failure passes the exception with a null token, so callers can tell it apart
                // from a cancel, where both are null.
                override fun onError(error: FacebookException?) {
                    socialLoginResponse.invoke(SocialTypeLogin.FACEBOOK, null, error)
                }
            })
        return callbackManager
    }
}
