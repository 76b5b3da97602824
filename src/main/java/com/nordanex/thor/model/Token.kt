package com.nordanex.thor.model

import com.squareup.moshi.Json

/** An access token with the refresh token that renews it; expiresAt is in epoch milliseconds. */
data class Token(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "expires_at") val expiresAt: Long = 0
) {
    /**
     * Zero or a negative expiresAt never counts as expired; any positive time up to now does.
     */
    val isExpired: Boolean get() = expiresAt in 1..System.currentTimeMillis()
}
