/*
 * Tells whether the user allows this app to post notifications.
 */
package com.nordanex.thor.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

fun areNotificationsEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()
