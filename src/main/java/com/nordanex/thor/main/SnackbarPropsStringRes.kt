/*
 * Carries a string resource id instead of text; the constructor defaults to INFO and 4000, while
 * both factories use 6000 and differ only in type.
 */
package com.nordanex.thor.main

data class SnackbarPropsStringRes(
        val resId: Int,
        val type: SnackbarType = SnackbarType.INFO,
        val length: Int = 4000
) {
    companion object {
        fun createError(strRes: Int): SnackbarPropsStringRes {
            return SnackbarPropsStringRes(strRes, SnackbarType.ERROR, 6000)
        }

        fun createSuccess(strRes: Int): SnackbarPropsStringRes {
            return SnackbarPropsStringRes(strRes, SnackbarType.INFO, 6000)
        }
    }
}
