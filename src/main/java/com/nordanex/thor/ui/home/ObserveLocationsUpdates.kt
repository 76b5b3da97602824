package com.nordanex.thor.ui.home

import com.nordanex.thor.model.Location
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ObserveLocationsUpdates(private val controller: HomeController) {
    // Refreshes locations every 30 s unless the map was moved within that time
    suspend operator fun invoke(): Flow<Result<List<Location>>> = flow {
        while (true) {
            // Polling stops only when the collecting coroutine is cancelled.
            if ((System.currentTimeMillis() - controller.lastMapMoveTime) > 30000L) {
                emit(controller.updateLocations())
            }
            delay(30000L)
        }
    }
}
