/*
 * Stacks a label TextView over a value TextView; label and text read and write those views
 * directly and keep no state of their own.
 */
package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A value with a label above it. */
class LabeledTextView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val labelView = TextView(context)
    private val valueView = TextView(context)

    /**
     * The label is added first, so it sits above the value.
     */
    init {
        orientation = VERTICAL
        addView(labelView)
        addView(valueView)
    }

    var label: String
        get() = labelView.text.toString()
        set(value) {
            labelView.text = value
        }

    var text: String
        get() = valueView.text.toString()
        set(value) {
            valueView.text = value
        }
}
