/*
 * Builds one text input for a registration form from a column scheme and reports its validity
 * through the FormField base class. The init block inflates the layout, runs validation when the
 * field loses focus, and clears the shown error on each edit. isValid checks locally first (the
 * validator's rules, then an email check) and asks the validator for an online check only when
 * those pass. A failing result has its message translated and set on the layout. isValidSync does
 * only the local part, and every subscription goes into the base class's shared disposables.
 */
package com.nordanex.thor.util.custom_form

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.databinding.ViewFormInputLayoutBinding
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.util.validation.ValidationUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class FormFieldText(
    context: Context,
    private val column: RegistrationFormRowScheme.RegistrationFormColumn,
    private val inputType: Int,
    duskyPublicRepository: DuskyPublicRepository,
    private val localisationService: LocalisationService
): FormField<String>(
    column.operator,
    column.comparisonValue,
    column.isReadonly,
    column.valueConditions,
    column.dependentOn
) {
    private var onlineValidationResult: FieldValidationResult = FieldValidationResult.newTrue()
    private val binding: ViewFormInputLayoutBinding
    lateinit var til: TextInputLayout
    private val validator: FieldValidator
    private lateinit var et: TextInputEditText
    private var taxField: Boolean = false

    val regexLow = "^.{6,}$".toRegex()
    val regexMid = ("^(?=.*\\d)" +
            "(?=.*[A-Z])" +
            "(?!.*[^a-zA-Z0-9@#\$^+=])" +
            "(.{6,15})$").toRegex()
    val regexHigh = ("^(?=.*\\d)" +
            "(?=.*[A-Z])" +
            "(?!.*[^a-zA-Z0-9@#\$^+=])" +
            "(.{8,15})$").toRegex()

    override fun key(): String? {
        return column.name
    }

    override fun value(): String? {
        return et.text?.toString()
    }

    override fun view(): View {
        // The binding is inflated into a FrameLayout created in init, so this returns that wrapper
        // rather than the TextInputLayout itself.
        return til.parent as View
    }

    override fun setValue(value: String) {
        et.setText(value)
    }

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout is added to a new FrameLayout, which gives
        // til the parent that view() returns.
        binding = ViewFormInputLayoutBinding.inflate(inflater, FrameLayout(context), true)
        til = binding.tilForm
        et = binding.etForm
        // Fresh ids stop several fields built from the same layout from sharing view ids in one
        // form.
        til.id = View.generateViewId()

        // Only phone inputs get an extra 50 pixels of top padding, and the other three paddings
        // keep their values.
        if (inputType == InputType.TYPE_CLASS_PHONE) {
            til.setPadding(til.paddingLeft,50,til.paddingRight,til.paddingBottom)
        }

        til.isErrorEnabled = true

        et.id = View.generateViewId()
        til.hint = column.label
        val regex = column.regex
        if (column.name.equals("User.Payer.TaxNumber")) {
            taxField = true
        }
        // The validator holds the column's mandatory flag, regex, API URL, length and custom
        // message, and performs both the local and the online checks.
        validator = FieldValidator(
            duskyPublicRepository,
            column.mandatory,
            regex,
            column.apiURL,
            column.lenght,
            column.customValidityText
        )
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                til.error = null
            }

            override fun afterTextChanged(s: Editable?) { }
        })

        et.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // A null text counts as empty.
                val fieldEmpty = (et.text?.isEmpty() ?: true)
                val isRequired = validator.required
                // An empty optional field is not validated on blur, so no error appears on it,
                // while a required or non-empty field always is.
                if (!fieldEmpty || isRequired) {
                    til.error = null
                    // The result is pushed to the base relay, and an error from the Single is
                    // reported as invalid.
                    disposables.add(isValid().subscribe({ result ->
                        isValidUpdated().accept(result.valid)
                    }, { e ->
                        Timber.e("Failed to validate field", e)
                        isValidUpdated().accept(false)
                    }))
                }
            }
        }

        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                til.error = null
                if (til.error != null) {
                    disposables.add(isValid().subscribe({ result ->
                        isValidUpdated().accept(result.valid)
                    }, { e ->
                        Timber.e("Failed to validate field on text change", e)
                    }))
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })

        // Drop pending subscriptions once the field leaves the window
        disposables.add(
            RxView.attachEvents(et)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it.view().isAttachedToWindow) {
                        disposables.clear()
                    }
                })
        )

        // A read-only column leaves the layout visible but disabled.
        til.isEnabled = !isReadonly
        // A hidden column disables the field, so isValid and isValidSync then report it valid
        // without checking anything.
        isEnabled = !column.isHidden
    }

    private fun typeSpecificValidation(currentValidity: FieldValidationResult): FieldValidationResult {
        // An earlier failure is returned unchanged, so the validator's message wins over the email
        // message.
        if (!currentValidity.valid)
            return currentValidity

        var validity = currentValidity
        // Only an inputType equal to the email variation constant gets an extra check, and any
        // other type passes through as it came.
        when(inputType) {
            // EMAIL
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> {
                if (!ValidationUtils.isValidEmail(et.text.toString()))
                    // The message is a function of the localisation service, so it is translated
                    // only when it is shown.
                    validity = FieldValidationResult(false) { localisationService.getTranslation(R.string.invalid_email_error) }
            }
        }

        return validity
    }

    override fun isValid(): Single<FieldValidationResult> {
        if (!isEnabled)
            return Single.just(FieldValidationResult.newTrue())

        // The old error is cleared first, so a passing result leaves the layout without a message.
        til.error = null
        val validity = typeSpecificValidation(validator.validateLocal(et.text.toString()))
        if (!validity.valid) {
            disposables.add(
                validity.error.invoke(localisationService)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        til.error = it
                    }, {
                        Timber.e("Failed to translate online validation error", it)
                    })
            )
            // A local failure returns at once, and no online request is made.
            return Single.just(validity)
        }

        // The online check starts only when the caller subscribes, and doOnSuccess shows its
        // message just as the local branch does.
        return validator.validateOnline(et.text.toString())
            .doOnSuccess { result ->
                if (!result.valid) {
                    disposables.add(
                        result.error.invoke(localisationService)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                til.error = it
                            }, {
                                Timber.e("Failed to translate online validation error", it)
                            })
                    )
                }
            }.onErrorReturn {
                Timber.e("Online validation failed", it)
                // If the online check itself fails, the field counts as valid, so a network error
                // never marks the field invalid.
                FieldValidationResult.newTrue()
            }
    }

    /**
     * Synchronous callers get only the local and email checks, never the online one.
     */
    override fun isValidSync(): FieldValidationResult {
        if(!isEnabled)
            return FieldValidationResult.newTrue()

        return typeSpecificValidation(validator.validateLocal(et.text.toString()))
    }

    fun validateNow(): Single<FieldValidationResult> {
        return isValid()
    }

    private fun regexPassword(pass: String): Int {
        return when {
            regexHigh.matches(pass) -> 3
            regexMid.matches(pass) -> 2
            regexLow.matches(pass) -> 1
            else -> 0
        }
    }
}
