package com.nordanex.thor.util.custom_form

import androidx.annotation.StringRes
import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import io.reactivex.Single

/**
 * A field's rules: a required field may not be blank; text that is there must match [regex] and be
 * at most [length] characters; then the server checks it at [apiURL], when the form gives one. The
 * form's own message, [customValidityText], replaces the app's messages.
 */
class FieldValidator(
    private val duskyPublicRepository: DuskyPublicRepository?,
    mandatory: Boolean,
    private val regex: String?,
    private val apiURL: String?,
    private val length: Int?,
    private val customValidityText: String?
) {
    val required = mandatory

    /**
     * Order matters: blank input is judged only on required, so regex and length never apply to
     * it, and the regex is checked before the length.
     */
    fun validateLocal(input: String): FieldValidationResult = when {
        input.isBlank() -> if (required) invalid(R.string.field_required) else FieldValidationResult.newTrue()
        // matches needs the whole input to fit the pattern, not just a part; the pattern is
        // compiled on each call.
        regex != null && !Regex(regex).matches(input) -> invalid(R.string.field_invalid)
        length != null && input.length > length -> invalid(R.string.field_too_long)
        else -> FieldValidationResult.newTrue()
    }

    /**
     * No URL or no repository means the field passes. The server's own message wins over the
     * app's, and customValidityText is not used here.
     */
    fun validateOnline(input: String): Single<FieldValidationResult> =
        if (apiURL == null || duskyPublicRepository == null) Single.just(FieldValidationResult.newTrue())
        else duskyPublicRepository.validateField(apiURL, input).map { answer ->
            if (answer.valid) FieldValidationResult.newTrue()
            else FieldValidationResult(false) { answer.message?.let { Single.just(it) } ?: it.getTranslation(R.string.field_invalid) }
        }

    private fun invalid(@StringRes message: Int) =
        FieldValidationResult(false) { customValidityText?.let { text -> Single.just(text) } ?: it.getTranslation(message) }
}
