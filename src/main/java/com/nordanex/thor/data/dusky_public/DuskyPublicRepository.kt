/*
 * Repository over the public service, shared as one instance. Password and registration calls go
 * through toResult, so their failures become Result values; the others return the service's Single
 * unchanged.
 */
package com.nordanex.thor.data.dusky_public

import com.nordanex.thor.base.BaseRepository
import com.nordanex.thor.networking.HttpResultParser
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DuskyPublicRepository @Inject constructor(
    private val service: DuskyPublicService,
    moshi: Moshi,
    httpResultParser: HttpResultParser
) : BaseRepository(moshi, httpResultParser) {

    fun getSupportedLanguages() = service.supportedLanguages()

    fun getTranslations(culture: String) = service.translations(culture)

    /**
     * Passes on the check address that the form field supplies.
     */
    fun validateField(url: String, value: String) = service.validateField(url, value)

    fun sendPasswordResetRequest(email: String) = service.passwordReset(mapOf("email" to email)).toResult()

    fun sendPasswordChangeRequest(email: String, code: String, password: String) =
        service.passwordChange(mapOf("email" to email, "code" to code, "password" to password)).toResult()

    fun getRegistrationForm(formTypeId: Int) = service.registrationForm(formTypeId)

    /**
     * A null contractTypeId leaves that query parameter out, since Retrofit skips null query
     * values.
     */
    fun register(contractTypeId: Long?, recaptchaToken: String, data: Map<String, Any>) =
        service.register(contractTypeId, recaptchaToken, data).toResult()
}
