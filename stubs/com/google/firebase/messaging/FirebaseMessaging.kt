// Stand-in for Firebase Cloud Messaging: the served firebase-messaging needs firebase-installations,
// which Maven Central does not serve, and a device's Play services. Without them the token
// request fails, as it does on a device with no Play services.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseMessaging()
    }
}
