/*
 * Makes sure Parse ends up logged in as the given username and reports the outcome through an
 * optional callback. check reads the current session and fetches its user. It keeps that user only
 * if the session has more than a day left and the username matches. Otherwise it logs out and
 * falls through to loginOrSignUp. That method logs in with a password derived from the username,
 * and signs up a new user when login returns no user.
 */
package it.gartetra.sso.parse

import com.parse.ParseSession
import com.parse.ParseUser
import it.gartetra.sso.gedi.utils.generatePassword
import timber.log.Timber

object ParseSessionChecker {

    /**
     * completion gets true with the kept, logged-in or newly signed-up user, and gets false with
     * null only when sign-up fails. userId and email are used only when signing up.
     */
    fun check(username: String,
              userId: String?, email: String?,
              completion: ((result: Boolean, parseUser: ParseUser?) -> Unit)? = null) {
        Timber.d("Called check $username $userId")
        ParseSession.getCurrentSessionInBackground { session, e ->
            if (e == null) {
                Timber.d("Session $session")
                if (session != null) {
                    // A session without a user goes straight to loginOrSignUp, without logging out
                    // first.
                    session.user?.let { partialUser ->
                        Timber.d("Session ${session.objectId} expiresAt: ${session.expiresAt} autoLoginInterval: ${session.autoReLoginInterval()}")
                        Timber.d("partialUser: ${partialUser.objectId}")
                        // The user is fetched so that the username comparison below uses the
                        // server's data. A fetch error is only logged; the null-user branch
                        // handles it.
                        partialUser.fetchInBackground<ParseUser> { user, e ->
                            if (e != null) {
                                Timber.e("Error fetchInBackground user ${e.message}")
                            }
                            if (user != null) {
                                Timber.d("Full user: ${user.objectId} - ${user.username} - Authenticated: ${user.isAuthenticated} - sessionExpired: ${session.isExpired}")
                                // Example: a session expiring in 12 hours has under 86,400,000 ms
                                // left, so it counts as expired. Even a matching user is then
                                // logged out and logged in again.
                                if (!session.isExpired &&
                                        user.username == username) {
                                    completion?.invoke(true, user)
                                } else {
                                    logoutThenLogin(username, userId, email, completion)
                                }
                            } else {
                                logoutThenLogin(username, userId, email, completion)
                            }
                        }
                    } ?: run {
                        loginOrSignUp(username, userId, email, completion)
                    }
                } else {
                    loginOrSignUp(username, userId, email, completion)
                }
            } else {
                Timber.e("Error getCurrentSessionInBackground ${e.message}")
                // A failure reading the session is handled like a stale session.
                logoutThenLogin(username, userId, email, completion)
            }
        }
    }

    private fun loginOrSignUp(username: String, userId: String?, email: String?,
                               completion: ((result: Boolean, parseUser: ParseUser?) -> Unit)? = null) {
        // The same derived password serves both the login attempt and, if login yields no user,
        // the sign-up.
        val password = username.generatePassword()
        Timber.d("Called loginOrSignUp username: $username userId: $userId")
        ParseUser.logInInBackground(username, password) { user, e ->
            Timber.d("logInBackground completed")
            if (e != null) {
                Timber.e("logInBackground ${e.message}")
            }
            // Any login failure, not only an unknown user, leads to a sign-up attempt.
            if(user != null) {
                completion?.invoke(true, user)
            } else {
                val newUser = ParseUser()
                newUser.put("uuid", userId.toString())
                newUser.email = email
                newUser.username = username
                newUser.setPassword(password)
                Timber.d("Creating new user ${newUser.username} - email: ${newUser.email}")
                newUser.signUpInBackground { e ->
                    if (e == null) {
                        Timber.d("New user created")
                        completion?.invoke(true, newUser)
                    } else {
                        Timber.e("Error creating new user ${e.message}")
                        completion?.invoke(false, null)
                    }
                }
            }
        }
    }

    /**
     * Delegates to ParseUtils.updateUser, which links the user and username to the current
     * installation and saves both.
     */
    fun updateUser(parseUser: ParseUser?, newUsername: String?) {
        ParseUtils.updateUser(parseUser, newUsername)
    }

    private fun logoutThenLogin(username: String, userId: String?, email: String?,
                                completion: ((result: Boolean, parseUser: ParseUser?) -> Unit)? = null) {
        Timber.d("Called login")
        // Logout errors are only logged; loginOrSignUp runs in every case.
        ParseUser.logOutInBackground { e ->
            Timber.d("Logout completed")
            if (e != null) {
                Timber.e("Logout error: ${e.message}")
            }
            loginOrSignUp(username, userId, email, completion)
        }
    }
}
