/*
 * Works as a callback over current charging sessions: the first one matching dataObj on location,
 * connector and charge point becomes presenter.currentSession.
 */
package com.nordanex.thor.screens.charging.start

import com.nordanex.thor.model.charging.CurrentChargingSession

internal class StartChargingRoamingMatcher(
    private val presenter: StartChargingPresenter
) : (List<CurrentChargingSession>) -> Unit {
    override fun invoke(currentChargingSessions: List<CurrentChargingSession>) {
        // No match, including an empty list, returns early and leaves currentSession as it was.
        val currentChargingSessionToUse = currentChargingSessions.firstOrNull {
            it.locationId == presenter.dataObj.locationId &&
                it.connectorId == presenter.dataObj.connectorId &&
                it.chargePointId == presenter.dataObj.chargePointId
        } ?: return
        
        presenter.currentSession = currentChargingSessionToUse

        if (currentChargingSessionToUse.chargingFrom == null &&
            currentChargingSessionToUse.connectedFrom == null) return

        // Reached only when chargingFrom or connectedFrom is set; the session is pushed to the
        // activity view model, and then the presenter moves to current charging.
        presenter.activityViewModel.currentViewChargingSessionUpdated
            .accept(currentChargingSessionToUse)
        presenter.goToCurrentCharging()
    }
}
