package com.nordanex.thor.util

import android.content.Context
import timber.log.Timber

/**
 * The app's analytics events. The analytics service itself is not part of this build, so events
 * are only logged.
 */
object TealiumHelper {

    enum class Event {
        LAUNCH, WAKE, SLEEP,
        CHARGING_SESSION_EXIT, CHARGING_SESSION_STOP, CHARGING_SESSION_ADVANCED_VIEW,
        REGISTRATION_CLOSED, REGISTRATION_FORM_FIELD_CLICK, REGISTRATION_CLICK,
        TERMS_AND_CONDITIONS_ACCEPTED, TERMS_AND_CONDITIONS_DECLINED
    }

    /**
     * Nothing is sent anywhere; the context adds only its package name to the log line.
     */
    fun trackEvent(context: Context, event: Event) {
        Timber.i("Analytics event %s from %s", event, context.packageName)
    }
}
