/*
 * Text checks used by the validator. An email must fully match Android's EMAIL_ADDRESS pattern,
 * and a phone must be 1 to 19 digits only, so "+1 234" fails. Empty text fails both checks.
 */
package com.gartetra.common.form.validator

import android.text.TextUtils
import android.util.Patterns
import java.util.regex.Pattern

object FormValidatorUtils {
    fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    fun isValidPhone(target: CharSequence): Boolean {
        val PHONE_PATTERN = "[0-9]{1,19}"
        val mPattern : Pattern = Pattern.compile(PHONE_PATTERN)

        return !TextUtils.isEmpty(target) && mPattern.matcher(target).matches()
    }
}
