package com.nordanex.thor.ui.profile

import com.nordanex.thor.model.InstanceData
import com.nordanex.thor.ui.ScreenNavigator

/** The user's RFID cards where the instance lists them, else straight to activating a card. */
fun goToRfidIfEnabled(instanceData: InstanceData, screenNavigator: ScreenNavigator) =
    if (instanceData.rfidShowListEnabled) screenNavigator.goToRfidCards() else screenNavigator.goToRfidActivate()
