/*
 * Small View helpers: the keyboard is requested only once focus is actually granted, and false
 * maps to GONE rather than INVISIBLE, so a hidden view gives up its layout space.
 */
package com.nordanex.thor.util.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Focuses the view and opens the soft keyboard for it. */
fun View.showSoftKeyboard() {
    if (requestFocus()) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun View.visibilityFromBoolean(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("visibilityOf")
fun visibilityFromBoolean(view: View, visible: Boolean) = view.visibilityFromBoolean(visible)
