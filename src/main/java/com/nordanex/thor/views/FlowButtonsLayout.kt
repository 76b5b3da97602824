package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** A row of buttons that stacks them when their labels do not fit side by side. */
class FlowButtonsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Call after [changed]'s label changed; [other] is the button beside it. */
    fun rearrangeButtonsIfNeeded(changed: View, other: View) {
        val available = width - paddingLeft - paddingRight
        // Before the first layout the width is 0, so the orientation stays as it is.
        if (available <= 0) return
        // Unspecified specs measure each button at its full, unwrapped width.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        changed.measure(unspecified, unspecified)
        other.measure(unspecified, unspecified)
        // For example, buttons of 200 and 180 px in 360 px available are stacked.
        orientation = if (changed.measuredWidth + other.measuredWidth > available) VERTICAL else HORIZONTAL
    }
}
