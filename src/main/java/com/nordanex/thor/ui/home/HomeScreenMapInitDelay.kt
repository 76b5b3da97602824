package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Marks the map as initialized after a short delay.
 */
class HomeScreenMapInitDelay(private val mapInitedState: MutableState<Boolean>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The 2000 ms delay holds back onMapMoved callbacks during the map's initial camera
        // settling.
        if (!mapInitedState.value) {
            delay(2000L)
            mapInitedState.value = true
        }
    }
}
