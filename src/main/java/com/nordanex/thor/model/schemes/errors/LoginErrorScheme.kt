package com.nordanex.thor.model.schemes.errors

import com.squareup.moshi.Json

data class LoginErrorScheme(
    @Json(name = "error") val error: String? = null,
    @Json(name = "error_description") val errorDescription: String? = null,
    val errorCode: Long? = null
) {
    /** The refusal as the user reads it. */
    override fun toString() = errorDescription ?: error.orEmpty()
}
