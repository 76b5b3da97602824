/*
 * Picks, from a list of current charging sessions, the first whose location, connector and charge
 * point ids all equal the presenter's dataObj, and records it as the presenter's currentSession;
 * with no match, including an empty list, nothing changes.
 */
package com.nordanex.thor.screens.charging.start

import com.nordanex.thor.model.charging.CurrentChargingSession

internal class BeginChargingProcessRoamingMatcher(
    private val presenter: StartChargingPresenter
) : (List<CurrentChargingSession>) -> Unit {
    override fun invoke(currentChargingSessions: List<CurrentChargingSession>) {
        val currentChargingSessionToUse = currentChargingSessions.firstOrNull {
            it.locationId == presenter.dataObj.locationId &&
                it.connectorId == presenter.dataObj.connectorId &&
                it.chargePointId == presenter.dataObj.chargePointId
        } ?: return
        presenter.currentSession = currentChargingSessionToUse

        // A matched session with neither start time stays stored but is not published and does not
        // navigate; either one being set is enough to go on.
        if (currentChargingSessionToUse.chargingFrom == null &&
            currentChargingSessionToUse.connectedFrom == null) return

        presenter.activityViewModel.currentViewChargingSessionUpdated
            .accept(currentChargingSessionToUse)
        presenter.goToCurrentCharging()
    }
}
