/*
 * Declares a class taking a Context and a nullable-string callback, with no members.
 */
package com.gartetra.sso.parse

import android.content.Context

class OAIDGenerator(val context: Context, onCompleted: (oaid: String?) -> Unit) {

}
