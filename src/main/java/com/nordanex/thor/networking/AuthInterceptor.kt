package com.nordanex.thor.networking

import android.content.Context
import com.nordanex.thor.data.auth.AuthRepository
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs the private API's requests with the current access token, when there is one. An expired
 * token is refreshed first; when the refresh is refused the user is signed out and the request goes
 * without a token.
 */
class AuthInterceptor @Inject constructor() : Interceptor {

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var context: Context

    override fun intercept(chain: Interceptor.Chain): Response {
        // Runs on OkHttp's thread, so this request blocks until the refresh completes. A refused
        // refresh signs the user out first.
        if (authRepository.tokenExpired() && !authRepository.tryToRefreshAuth().blockingGet()) authRepository.softLogout()
        // Read after any refresh, so a renewed token is the one sent.
        val token = authRepository.tokenObservable().blockingFirst().toNullable()
        val request = chain.request().newBuilder()
        if (token != null) request.header("Authorization", "Bearer ${token.accessToken}")
        return chain.proceed(request.build())
    }
}
