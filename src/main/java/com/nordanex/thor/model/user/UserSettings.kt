package com.nordanex.thor.model.user

/** The user's settings on the server: which notifications to get, and whether to see the pre-authorised amount. */
data class UserSettings(val showPreauthAmount: Boolean = false, val notifications: List<NotificationSetting> = emptyList()) {
    /**
     * Each setting is known by its string id; enabled has no default.
     */
    data class NotificationSetting(val id: String, val name: String, val enabled: Boolean)
}

/** A legal text the user accepted (privacy policy, terms and conditions): its text, when, and where to read it all. */
data class LegalDocument(val content: String? = null, val acceptedOn: String? = null, val url: String? = null)
