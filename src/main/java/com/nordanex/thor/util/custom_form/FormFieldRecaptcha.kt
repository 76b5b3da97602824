package com.nordanex.thor.util.custom_form

import android.content.Context
import android.view.View
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import io.reactivex.Single

/** The reCAPTCHA step of a form: no input of its own; the form asks for a token when it is sent. */
class FormFieldRecaptcha(context: Context, column: RegistrationFormRowScheme.RegistrationFormColumn) :
    FormField<Unit>(column.operator, column.comparisonValue, column.isReadonly, column.valueConditions, column.dependentOn) {

    /**
     * A blank view, so that a row holding this field can still add its view.
     */
    private val view = View(context)

    override fun view() = view

    override fun value(): Unit? = null

    /**
     * Always valid here: the check lies with the token asked for when the form is sent.
     */
    override fun isValid(): Single<FieldValidationResult> = Single.just(FieldValidationResult.newTrue())

    override fun key(): String? = null
}
