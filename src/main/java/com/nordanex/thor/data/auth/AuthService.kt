/*
 * Retrofit declarations of the sign-in endpoints. Paths are relative to the client's base URL, and
 * each call returns a Single with the decoded response.
 */
package com.nordanex.thor.data.auth

import com.nordanex.thor.model.ResultCodeResponse
import com.nordanex.thor.model.Token
import com.nordanex.thor.model.schemes.auth.FederationLinkResponse
import com.nordanex.thor.model.schemes.auth.UserInstanceFederationSystemScheme
import com.nordanex.thor.model.user.SwitchUser
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The sign-in endpoints. */
interface AuthService {
    @POST("api/auth/token")
    fun token(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Token>

    /**
     * The Authorization header comes from the caller on each call.
     */
    @POST("api/auth/switch")
    fun switchUser(@Header("Authorization") authorization: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Token>

    @POST("api/auth/logout")
    fun logout(): Single<ResultCodeResponse>

    @GET("api/auth/switchUsers")
    fun usersToSwitch(@Header("Authorization") authorization: String): Single<List<SwitchUser>>

    /**
     * {id} is replaced by federationSystemId.
     */
    @GET("api/auth/federation/{id}/link")
    fun federationLink(@Path("id") federationSystemId: Long): Single<FederationLinkResponse>

    @GET("api/auth/federation/{id}/linkPrio")
    fun federationLinkPrio(@Path("id") federationSystemId: Long): Single<FederationLinkResponse>

    @GET("api/auth/federation")
    fun userInstanceFederationSystems(): Single<List<UserInstanceFederationSystemScheme>>

    @POST("api/auth/federation")
    fun linkFederationSystem(@Body body: Any): Single<ResultCodeResponse>

    /**
     * The id in the path names the link to remove.
     */
    @DELETE("api/auth/federation/{id}")
    fun unlinkFederationSystem(@Path("id") id: Long): Single<ResultCodeResponse>
}
