package com.nordanex.thor.data.dusky_private

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DuskyPrivateRepository @Inject constructor(private val service: DuskyPrivateService) {

    fun getOnlineData() = service.onlineData()

    fun subscribeToNotifications(fcmToken: String) = service.subscribeToNotifications(mapOf("token" to fcmToken))

    fun unsubscribeFromNotifications(fcmToken: String) = service.unsubscribeFromNotifications(mapOf("token" to fcmToken))
}
