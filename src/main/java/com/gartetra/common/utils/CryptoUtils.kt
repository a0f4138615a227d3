/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions build the key from the bytes of the key string and take the IV
 * from spec. As a result, decrypt only reverses crypt when it gets the same key string.
 */
package com.gartetra.common.utils

import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import java.security.Key
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private const val TAG = "CryptoUtils"
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"

    // Fixed all-zero IV
    private val spec: IvParameterSpec
        get() {
            val iv = ByteArray(16)
            Arrays.fill(iv, 0x00.toByte())
            return IvParameterSpec(iv)
        }

    /**
     * The key bytes are the string's UTF-8 encoding, and AES accepts only 16, 24 or 32 of them.
     * Any other length makes init throw, and both callers fall into their catch.
     */
    private fun getKey(key: String): Key {
        return SecretKeySpec(key.toByteArray(), ALGORITHM)
    }

    @JvmStatic
    fun crypt(password2be2encrypted: String?, encryptedKey: String): String? {
        try {
            val text: ByteArray? = password2be2encrypted?.toByteArray(Charset.forName("UTF8"))
            val c = Cipher.getInstance(ALGORITHM)
            c.init(Cipher.ENCRYPT_MODE, getKey(encryptedKey), spec)
            // A 5-byte input is padded to one 16-byte block, which Base64 turns into 24
            // characters. DEFAULT also wraps long output and ends it with a newline.
            val encrypted = c.doFinal(text)
            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.d(TAG, "crypt error " + e.message)
        }
        return null
    }

    @JvmStatic
    fun decrypt(
        password2be2decrypted: String?,
        encryptedKey: String
    ): String? {
        try {
            val text = Base64.decode(password2be2decrypted, Base64.DEFAULT)
            val c = Cipher.getInstance(ALGORITHM)
            c.init(Cipher.DECRYPT_MODE, getKey(encryptedKey), spec)
            return String(c.doFinal(text), Charsets.UTF_8)
        } catch (e: Exception) {
            Log.d(TAG, "decrypt error " + e.message)
        }
        // This line is reached after any failure, so the input comes back as given rather than
        // null, unlike crypt.
        return password2be2decrypted
    }
}
