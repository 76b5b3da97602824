package com.nordanex.thor.util.custom_form

import android.view.View
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.util.extensions.visibilityFromBoolean
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A form field, represents the concrete implementation of a registration subform or in general another configurable form.
 * Has a value represented by the generic [Result] and can be validated with [isValid] to represent if the user has entered a correct value.
 */
abstract class FormField<Result>(
    val operator: String,
    comparisonValue: String,
    isReadonly: Boolean,
    val valueConditionals: List<RegistrationFormRowScheme.RegistrationFormColumn.ValueConditionsSchemeItem>,
    val conditionKey: String
) {
    val disposables = CompositeDisposable()
    /**
     * Starts as true so subscribers see a valid field until a validation result is pushed.
     */
    private val isValidRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)
    fun isValidObservable(): Observable<Boolean> = isValidRelay
    fun isValidUpdated(): Consumer<Boolean> = isValidRelay
    val dependentFields = mutableListOf<FormField<Any>>()

    var isEnabled = true
        set(value) {
            field = value
            // A subclass's view may not exist yet when isEnabled is set from an init block, so the
            // failure is logged instead of thrown.
            try {
                view().visibilityFromBoolean(value)
            } catch (e: Exception) {
                Timber.e("Tried to set view enabled before it was initialised")
            }
        }

    var isReadonly = isReadonly

    var isUserHidden = false
    /**
     * Get the view of this form field.
     */
    abstract fun view(): View


    /**
     * Set the value of this field. Using the toString implementation of the generic [Result].
     */
    open fun setValue(value: String) { }

    /**
     * Get the value of this field, or null if this field is not relevant for the eventual structured json that can be sent to the backend.
     */
    abstract fun value(): Result?

    val comparisonValue = comparisonValue.lowercase()

    open fun isValidSync(): FieldValidationResult? = null


    /**
     * Validate this field. Note that this may not be required for every type of registration field.
     */
    abstract fun isValid(): Single<FieldValidationResult>

    abstract fun key(): String?
    fun addDependentField(field: FormField<*>) {
        // Stored as FormField<Any> only so one list can hold fields of any result type; their
        // values are only read as strings.
        @Suppress("UNCHECKED_CAST")
        dependentFields.add(field as FormField<Any>)
        // Applies the current value at once so a newly added dependent starts with the right
        // visibility.
        updateDependencies()
    }

    /**
     * Compares [value] against [comparisonValue] using [operator]; null if the operator is unknown.
     */
    fun checkCondition(value: String): Boolean? {
        // Equality ignores case because comparisonValue is stored lowercased; ">" and "<" are
        // false for non-integer text, such as "null" for a parent with no value yet.
        return when (operator) {
            "==" -> value.lowercase() == comparisonValue
            "!=" -> value.lowercase() != comparisonValue
            ">" -> (value.toIntOrNull() ?: return false) > comparisonValue.toInt()
            "<" -> (value.toIntOrNull() ?: return false) < comparisonValue.toInt()
            else -> null
        }
    }

    protected fun updateDependencies() {
        // A null value becomes the text "null", which is what the dependents' conditions are
        // compared against.
        val valueOfField = "${value()}"
        dependentFields.forEach {
            val previouslyEnabled = it.isEnabled
            it.updateDependency(it, valueOfField)

            //if enabled and this is one of the fields that *can* have text, try to validate them now
            if (previouslyEnabled.not() && it.isEnabled) {
                if (it is FormFieldText || it is FormFieldSelectBox<*>) {
                    it.disposables.add(
                        it.isValid().subscribe({ result ->
                            it.isValidUpdated().accept(result.valid)
                        }, { error ->
                            Timber.e("Failed to validate newly enabled field", error)
                        })
                    )
                }
            }
        }
    }

    private fun updateDependency(dep: FormField<*>, value: String) {
        val previouslyEnabled = isEnabled
        // An unknown operator keeps the current enabled state.
        isEnabled = checkCondition(value) ?: isEnabled
        val fieldView = dep.view()
        fieldView.visibilityFromBoolean(isEnabled)
        if (previouslyEnabled.not() && isEnabled) triggerValidationForMandatoryField()
    }

    private fun triggerValidationForMandatoryField() {
    }

    fun validateDependentFields(): Single<Boolean> {
        // With no dependents, or none enabled, the result is true; Single.zip is never called with
        // an empty list.
        if (dependentFields.isEmpty()) return Single.just(true)
        val validations = dependentFields
            .filter { it.isEnabled }
            .map { it.isValid().map { v -> v.valid } }
        if (validations.isEmpty()) return Single.just(true)
        return Single.zip(validations) { it.map { v -> v as Boolean }.all { v -> v } }
    }

    private fun conditions() {

    }

    fun dispose() {
        disposables.clear()
    }
}
