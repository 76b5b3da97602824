/*
 * Ties a record id to a federation system, given by its id and optional name.
 */
package com.nordanex.thor.model.schemes.auth

data class UserInstanceFederationSystemScheme(val id: Long, val federationSystem: FederationSystem) {
    data class FederationSystem(val id: Int, val name: String? = null)
}
