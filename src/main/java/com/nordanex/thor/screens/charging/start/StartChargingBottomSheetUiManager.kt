package com.nordanex.thor.screens.charging.start

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import butterknife.ButterKnife

/** The start screen's bottom part: the start button while the charger can be started, the waiting animation once it is. */
class StartChargingBottomSheetUiManager(view: View) {

    lateinit var startChargingGroup: Group

    /**
     * Found directly rather than by ButterKnife, so it is set before the bind.
     */
    private val waitingView: View = view.findViewById(com.nordanex.thor.R.id.lottie_waiting_for_charging_to_start)

    init {
        // Binds startChargingGroup, which showStart and showWaiting need.
        ButterKnife.bind(this, view)
    }

    fun showStart(startable: Boolean) {
        startChargingGroup.isVisible = startable
    }

    fun showWaiting() {
        startChargingGroup.isVisible = false
        waitingView.isVisible = true
    }
}
