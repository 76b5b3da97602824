package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/** A text input whose number, when it holds one, can be read directly. */
class ExtendedTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {
    val number: Double? get() = text?.toString()?.toDoubleOrNull()
}
