/*
 * Encrypts and decrypts configuration values whose keys contain "key" or "secret" in any case, and
 * marks ciphertext by wrapping it in '#'. isLocalConfigUnsafe encrypts such values in place before
 * they are persisted. getValue strips the markers and decrypts on read, so callers see plaintext
 * while the stored copy stays encrypted.
 */
package com.gartetra.common.configuration

import com.gartetra.common.utils.CryptoUtils

import kotlin.jvm.JvmStatic

object CryptConfiguration {

    @JvmStatic
    fun <T> getValue(currentConfiguration: Configuration?, key: String, encryptedKey: String): T? {
        // Values under non-matching keys, and values that are not strings, are returned as stored.
        // Example: "apiKey" holding "#abc#" is decrypted from "abc".
        var value = currentConfiguration?.let {
            val cryptoValue = it.getValue<Any>(key)

            // Comprobamos si es un valor cifrado
            if (this.isUnsecuredKey(key) && cryptoValue is String && this.isValueEncrypted(cryptoValue)) {
                // Establecemos el valor
                return@let CryptoUtils.decrypt(cryptoValue.removePrefix("#").removeSuffix("#"),
                    encryptedKey)
            } else {
                // Devolvemos el valor tal cual
                return@let cryptoValue
            }
        }
        return value as T?
    }

    private fun isValueEncrypted(value: String): Boolean {
        // Any value that already starts and ends with '#' counts as encrypted, so a plaintext
        // value of that shape is neither encrypted nor changed.
        return (value.startsWith("#") && value.endsWith("#"))
    }

    @JvmStatic
    fun isLocalConfigUnsafe(currentConfiguration: Configuration?, encryptedKey: String) : Boolean {
        var isUnsecure = false

        currentConfiguration?.let {
            currentConfiguration.config?.let { config ->
                for (key in config.keys) {
                    // Comprobamos si es un key que debe ir cifrado
                    if (this.isUnsecuredKey(key)) {
                        // Obtenemos el valor
                        val valueNotEncrypted = currentConfiguration.config?.get(key)
                        // Only String values are encrypted. Numbers, booleans and nested objects
                        // under matching keys stay plain, and a null result from crypt leaves the
                        // value plain and uncounted.
                        if (valueNotEncrypted is String) {
                            if (!this.isValueEncrypted(valueNotEncrypted)) {
                                // Lo encriptamos y le añadimos el # al principio y al final para saber que está encriptado
                                CryptoUtils.crypt(valueNotEncrypted, encryptedKey)?.let { encrypted ->
                                    currentConfiguration.config?.put(key, "#" + encrypted + "#");
                                    isUnsecure = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return isUnsecure;
    }

    private fun isUnsecuredKey(key: String): Boolean {
        // This is a substring match, so both "monkeyName" and "SecretToken" count as keys to
        // encrypt.
        return (key.contains("key", ignoreCase = true) || key.contains("secret", ignoreCase = true))
    }

}
