/*
 * Chooses the form field class for a registration form column by its type string and builds it
 * with the injected services. Any type other than select, button or recaptcha becomes a text
 * field, whose input type comes from the column.
 */
package com.nordanex.thor.util.custom_form

import android.content.Context
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.Single
import javax.inject.Inject

/** Makes the field of each kind of column: a select box, a link button, the reCAPTCHA step or a text field. */
class FieldMapper @Inject constructor(
    private val screenNavigator: ScreenNavigator,
    private val duskyPublicRepository: DuskyPublicRepository,
    private val localisationService: LocalisationService
) {
    /**
     * The select box's options come from the column itself, as a Single of id-to-name pairs, so no
     * request is made. The result is cast to FormField<Any> so callers can treat every kind of
     * field alike.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun getField(
        context: Context,
        column: RegistrationFormRowScheme.RegistrationFormColumn,
        token: String,
        isGroupPayer: Boolean,
        contractTypeId: Int
    ): FormField<Any> = when (column.type) {
        "select" -> FormFieldSelectBox(context, column, localisationService) { Single.just(column.options.map { it.id to it.name }) }
        "button" -> FormButton(context, column, screenNavigator)
        "recaptcha" -> FormFieldRecaptcha(context, column)
        else -> FormFieldText(context, column, column.inputType, duskyPublicRepository, localisationService)
    } as FormField<Any>
}
