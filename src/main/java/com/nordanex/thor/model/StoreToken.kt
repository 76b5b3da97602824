package com.nordanex.thor.model

/** A signed-in user's token kept in the device's account store, keyed by the user's id. */
data class StoreToken(
    val id: Long,
    var token: Token,
    var loggedOut: Boolean = false,
    val email: String? = null,
    val name: String? = null,
    val isManualEntry: Boolean = false
) {
    companion object {
        /**
         * New entries start logged in. The name is required here, though the property allows null.
         */
        fun newInstance(accessToken: Token, name: String, email: String?, userId: Long, isManualEntry: Boolean) =
            StoreToken(id = userId, token = accessToken, email = email, name = name, isManualEntry = isManualEntry)
    }
}
