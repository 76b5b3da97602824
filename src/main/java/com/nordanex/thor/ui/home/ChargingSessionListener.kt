/*
 * Forwards a reported current charging session to the activity view model, then opens the
 * current-charging screen through the controller's navigator.
 */
package com.nordanex.thor.ui.home

import com.nordanex.thor.model.charging.CurrentChargingSession

class ChargingSessionListener(private val controller: HomeController) : (CurrentChargingSession) -> Unit {
    override fun invoke(currentChargingSession: CurrentChargingSession) {
        controller.activityViewModel.currentViewChargingSessionUpdated.accept(currentChargingSession)
        controller.screenNavigator.goToCurrentCharging()
    }
}
