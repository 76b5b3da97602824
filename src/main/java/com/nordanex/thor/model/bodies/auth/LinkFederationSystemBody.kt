/*
 * Body that links a federation system by its id and code, with the user's name and email.
 */
package com.nordanex.thor.model.bodies.auth

data class LinkFederationSystemBody(
    val federationSystemId: Long,
    val code: String,
    val name: String,
    val surname: String,
    val email: String
)
