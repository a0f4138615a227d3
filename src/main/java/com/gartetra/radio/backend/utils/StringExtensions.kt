/*
 * Hashes a string with MD5 and returns the digest in Base64 text.
 */
package com.gartetra.radio.backend.utils

import android.util.Base64

import java.security.MessageDigest

fun String.md5(): String {
    try {
        // Create MD5 Hash
        val digest = MessageDigest
            .getInstance("MD5")
        digest.reset()
        digest.update(this.toByteArray())
        // The 16-byte digest becomes 24 Base64 characters, with no trailing newline.
        return Base64.encode(digest.digest(), Base64.NO_WRAP).toString(charset("UTF-8"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached only on failure, so callers get an empty string.
    return ""
}
