/*
 * Stacks a horizontal progress bar, a kW range line and a block of charging values vertically.
 * Setting chargingState updates the bar and the values together, while each power setter rebuilds
 * the range line from both stored bounds, so a bound not yet set shows as empty.
 */
package com.nordanex.thor.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.nordanex.thor.screens.charging.current_v3.ChargingState

/** The advanced gauge: the power that flows between the least and the most, with battery, power, energy and range added. */
class ChargingGaugeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val gauge = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = GAUGE_STEPS }
    private val scale = TextView(context).apply { setTextColor(Color.WHITE) }
    private val values = TextView(context).apply { setTextColor(Color.WHITE) }
    private var minPower = ""
    private var maxPower = ""

    var chargingState: ChargingState? = null
        set(value) {
            field = value
            // The ratio is clamped to 0..1, then scaled and truncated, e.g. 0.737 gives 73 of 100;
            // a null state gives 0.
            gauge.progress = ((value?.powerRatio ?: 0f).coerceIn(0f, 1f) * GAUGE_STEPS).toInt()
            // Empty values are skipped so no blank lines appear.
            values.text = value?.let { listOf(it.stateOfCharge, it.power, it.energyConsumed, it.rangeAdded).filter(String::isNotEmpty).joinToString("\n") }
        }

    init {
        orientation = VERTICAL
        addView(gauge, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scale)
        addView(values)
    }

    fun setMinPower(power: String) {
        minPower = power
        scale.text = "$minPower – $maxPower kW"
    }

    fun setMaxPower(power: String) {
        maxPower = power
        scale.text = "$minPower – $maxPower kW"
    }

    private companion object {
        const val GAUGE_STEPS = 100
    }
}
