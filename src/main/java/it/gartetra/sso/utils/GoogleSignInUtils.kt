/*
 * Builds the Google Sign-In intent that asks for an ID token for the given client ID and for the
 * user's email.
 */
package it.gartetra.sso.utils

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

object GoogleSignInUtils {

    fun getIntentSignIn(activity: Activity?, googleClientId: String): Intent? {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleClientId)
            .requestEmail()
            .build()
        // Returns null when no activity is given.
        return activity?.let { GoogleSignIn.getClient(it, gso).signInIntent }
    }
}
