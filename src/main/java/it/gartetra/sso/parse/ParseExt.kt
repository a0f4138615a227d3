/*
 * Adds read-only helpers to Parse sessions and installations: the linked user, the expiry date,
 * and the time left. A session counts as expired once a day or less remains.
 */
package it.gartetra.sso.parse

import com.parse.ParseInstallation
import com.parse.ParseSession
import com.parse.ParseUser
import org.joda.time.DateTime
import java.util.Date

val ParseSession.user: ParseUser?
    get() = getParseUser("user")

val ParseSession.expiresAt: Date?
    get() = getDate("expiresAt")

val ParseSession.timeDiff: Long
    get() = expiresAt?.let { DateTime(it).millis - System.currentTimeMillis()} ?: -1

val ParseSession.isExpired: Boolean
    get() = timeDiff <= autoReLoginInterval()

fun ParseSession.thereIsAValidUser() = user != null && !isExpired

fun ParseSession.autoReLoginInterval() : Long = 86400L * 1000

val ParseInstallation.user: ParseUser?
    get() = getParseUser("user")
