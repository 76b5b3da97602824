package com.nordanex.thor.util

import javax.inject.Inject
import javax.inject.Singleton

/** Handles the app's notifications for the compose screens. */
@Singleton
class NotificationHandler @Inject constructor()
