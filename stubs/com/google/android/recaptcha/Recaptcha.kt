// Stand-in for reCAPTCHA for Android (com.google.android.recaptcha), which Maven Central does not
// serve: the verification service cannot be reached from here, so creating a client fails as it
// does without a network.
package com.google.android.recaptcha

import android.app.Application

class RecaptchaException(message: String) : Exception(message)

enum class RecaptchaAction { LOGIN, SIGNUP }

interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10_000): Result<String>
}

object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10_000): Result<RecaptchaClient> =
        Result.failure(RecaptchaException("The reCAPTCHA service is not reachable"))
}
