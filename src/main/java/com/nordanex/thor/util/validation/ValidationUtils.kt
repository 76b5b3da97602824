/*
 * Checks an email against Android's address pattern, matching the whole string.
 */
package com.nordanex.thor.util.validation

import android.util.Patterns

object ValidationUtils {
    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
