/*
 * Reports an empty identifier to the callback at once, during construction.
 */
package it.gartetra.sso.parse

import android.content.Context

class OAIDGenerator(val context: Context, onCompleted: (String) -> Unit) {

    init {
        onCompleted("")
    }
}
