/*
 * Carries a possibly null message text with a snackbar type and length; both factories fix the
 * length at 6000 and differ only in type, success using INFO.
 */
package com.nordanex.thor.main

data class SnackbarPropsString(
    val message: String?,
    val type: SnackbarType = SnackbarType.ERROR,
    val length: Int = 6000
) {
    companion object {
        fun createError(message: String?): SnackbarPropsString {
            return SnackbarPropsString(message, SnackbarType.ERROR, 6000)
        }

        fun createSuccess(message: String?): SnackbarPropsString {
            return SnackbarPropsString(message, SnackbarType.INFO, 6000)
        }
    }
}
