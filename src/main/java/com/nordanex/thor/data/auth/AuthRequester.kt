/*
 * Builds the sign-in requests. Each login method sends a map to the one token endpoint, told apart
 * by its grantType value. The other methods pass straight through to the service.
 */
package com.nordanex.thor.data.auth

import com.nordanex.thor.model.bodies.auth.LinkFederationSystemBody
import javax.inject.Inject

/** Sign-in calls: each grant asks the token endpoint for a [com.nordanex.thor.model.Token]. */
class AuthRequester @Inject constructor(private val service: AuthService) {

    /**
     * The body is {grantType: "password", username, password}; the Token comes back in the Single.
     */
    fun login(username: String, password: String) =
        service.token(mapOf("grantType" to "password", "username" to username, "password" to password))

    fun refresh(refreshToken: String) = service.token(mapOf("grantType" to "refresh_token", "refreshToken" to refreshToken))

    fun loginGoogle(idToken: String) = service.token(mapOf("grantType" to "google", "idToken" to idToken))

    fun loginFacebook(token: String) = service.token(mapOf("grantType" to "facebook", "accessToken" to token))

    /**
     * All four values may be null and go into the map as they are.
     */
    fun loginWithOauthCode(code: String?, state: String?, redirectUri: String?, isNewCode: Boolean?) =
        service.token(mapOf("grantType" to "authorization_code", "code" to code, "state" to state,
            "redirectUri" to redirectUri, "isNewCode" to isNewCode))

    /**
     * The "Bearer " prefix is added here, so callers pass the bare access token; userId goes in
     * the body.
     */
    fun loginSwitchUser(accessToken: String, userId: Long) = service.switchUser("Bearer $accessToken", mapOf("userId" to userId))

    fun logout() = service.logout()

    /**
     * The temporary token, not the stored one, is sent as the Authorization header.
     */
    fun getUsersToSwitch(tempToken: String) = service.usersToSwitch("Bearer $tempToken")

    fun getFederationLink(federationSystemId: Long) = service.federationLink(federationSystemId)

    fun getFederationLinkPrio(federationSystemId: Long) = service.federationLinkPrio(federationSystemId)

    fun getUserInstanceFederationSystems() = service.userInstanceFederationSystems()

    fun linkNordanexAccountWithFederationSystem(body: LinkFederationSystemBody) = service.linkFederationSystem(body)

    fun unlinkFederationSystem(id: Long) = service.unlinkFederationSystem(id)
}
