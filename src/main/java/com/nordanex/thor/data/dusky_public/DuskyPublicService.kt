/*
 * Retrofit declarations of the public endpoints, plus the small response classes used only by
 * them. Paths are relative to the client's base URL, and each call returns a Single with the
 * decoded body.
 */
package com.nordanex.thor.data.dusky_public

import com.nordanex.thor.model.InstanceData
import com.nordanex.thor.model.OnboardingTip
import io.reactivex.Single
import com.nordanex.thor.model.ResultCodeResponse
import com.nordanex.thor.model.schemes.registration.RegistrationFormScheme
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The public API: what the app reads before anyone signs in. */
interface DuskyPublicService {
    /**
     * InstanceDataRepository caches this response.
     */
    @GET("api/public/instance")
    fun instanceData(): Single<InstanceData>

    @GET("api/public/languages")
    fun supportedLanguages(): Single<SupportedLanguages>

    /**
     * Answers a map of text keys to their translated text for the given culture.
     */
    @GET("api/public/translations")
    fun translations(@Query("culture") culture: String): Single<Map<String, String>>

    @GET("api/public/onboarding")
    fun onboardingItems(@Query("culture") culture: String): Single<List<OnboardingTip>>

    @POST("api/public/password/reset")
    fun passwordReset(@Body body: Map<String, String>): Single<ResultCodeResponse>

    @POST("api/public/password/change")
    fun passwordChange(@Body body: Map<String, String>): Single<PasswordChangeResponse>

    /** A form field's check on the server, at the address the form gives. */
    @GET("api/public/registrationForm")
    fun registrationForm(@Query("formTypeId") formTypeId: Int): Single<RegistrationFormScheme>

    /**
     * The contract type and captcha token go in the query string, and the form answers in the
     * body.
     */
    @POST("api/public/register")
    fun register(
        @Query("contractTypeId") contractTypeId: Long?,
        @Query("recaptchaToken") recaptchaToken: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Single<ResultCodeResponse>

    @GET
    fun validateField(@Url url: String, @Query("value") value: String): Single<FieldValidation>
}

/**
 * data is nullable, so an answer without a list still decodes.
 */
data class SupportedLanguages(val data: List<Language>?) {
    data class Language(val culture: String, val name: String? = null)
}

data class PasswordChangeResponse(val isSuccessful: Boolean)

/**
 * message is optional and defaults to null.
 */
data class FieldValidation(val valid: Boolean, val message: String? = null)
