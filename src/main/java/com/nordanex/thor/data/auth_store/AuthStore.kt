package com.nordanex.thor.data.auth_store

import com.gojuno.koptional.Optional
import com.nordanex.thor.model.Token

/** The accounts the app keeps: one on an instance without account switching, several with it; [token] is the signed-in one's. */
sealed class AuthStore {
    abstract val token: Optional<Token>

    /**
     * Both kinds carry only the token, so callers tell them apart by type.
     */
    data class SingletonAuthStore(override val token: Optional<Token>) : AuthStore()

    data class MultiUserAuthStore(override val token: Optional<Token>) : AuthStore()
}
