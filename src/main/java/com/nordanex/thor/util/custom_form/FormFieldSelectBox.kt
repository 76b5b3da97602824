/*
 * A form field that shows a labelled dropdown and reports the value of the chosen option. The
 * options come from a supplied function, loaded on an IO thread and handed to the spinner's
 * adapter on the main thread. A default can come from the column or from setValue, and it is
 * applied once both the default and the options exist, whichever arrives first. Selecting an item
 * refreshes dependent fields and pushes the validation result to isValidUpdated. All subscriptions
 * go into the shared disposables and are cleared when the spinner leaves the window.
 */
package com.nordanex.thor.util.custom_form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import com.nordanex.thor.databinding.ViewFormSelectBoxBinding
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.util.SpinnerArrayAdapter
import com.nordanex.thor.util.SpinnerArrayAdapterItem
import com.nordanex.thor.views.MaterialSpinner
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Result is the type of an option's value; valuesFunction yields pairs of value and display label.
 */
class FormFieldSelectBox<Result>(
        context: Context,
        private val column: RegistrationFormRowScheme.RegistrationFormColumn,
        private val localisationService: LocalisationService,
        private val valuesFunction: () -> Single<List<Pair<Result, String>>>

) : FormField<Result>(column.operator, column.conditionValueId, column.isReadonly, column.valueConditions, column.dependentOn) {
    private val spinner: MaterialSpinner<Result>
    private val validator: FieldValidator
    private var defaultValue: String? = null
    private var values: List<Pair<Result, String>>? = null
    private var binding: ViewFormSelectBoxBinding

    private fun selectValue(value: Any?) {
        // indexOfFirst gives -1 when no option has this value, and that position is passed on as
        // is.
        val pos = values!!.indexOfFirst { it.first == value }
        spinner.selectObjectById(pos)
    }

    private fun initDefaultValue() {
        // Returns early until both a default and the options exist, so setValue may be called
        // before or after loading finishes.
        if (defaultValue.isNullOrBlank() || values.isNullOrEmpty()) return

        // The default is held as a string, so the first option's type decides the conversion: with
        // Int options, "3.0" becomes 3.0f and then 3, which matches an option whose value is 3. A
        // null first value skips selection.
        val first = values!![0].first ?: return
        when (first) {
            is Int -> selectValue(defaultValue?.toFloat()?.toInt())
            is Long -> selectValue(defaultValue?.toFloat()?.toLong())
            else -> selectValue(defaultValue)
        }
    }

    override fun key() = column.name

    override fun value(): Result? {
        return spinner.getSelectedObject()?.value
    }

    override fun view() = spinner.parent as View

    override fun setValue(value: String) {
        defaultValue = value
        initDefaultValue()
    }

    /**
     * Disabled fields always pass. The result is returned at once, while the localised error text
     * is fetched on IO and set on the spinner later.
     */
    override fun isValid(): Single<FieldValidationResult> {
        if (!this.isEnabled)
            return Single.just(FieldValidationResult.newTrue())
        spinner.clearError()

        // The check runs on the text shown in the spinner's field, not on the selected object.
        val textView = this.binding.root.findViewById<AutoCompleteTextView>(com.nordanex.thor.R.id.acet_spinner)
        val input = textView.text.toString()
        val result = validator.validateLocal(input)

        if (!result.valid) {
            disposables.add(result.error(localisationService)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        spinner.setError(it)
                    }, {
                        Timber.e(it)
                    })
            )
        }

        return Single.just(result)
    }

    /**
     * Same check as isValid, but it neither clears nor shows an error.
     */
    override fun isValidSync(): FieldValidationResult {
        if (!this.isEnabled)
            return FieldValidationResult.newTrue()

        val textView = this.binding.root.findViewById<AutoCompleteTextView>(com.nordanex.thor.R.id.acet_spinner)
        val input = textView.text.toString()
        return validator.validateLocal(input)
    }

    init {
        binding = ViewFormSelectBoxBinding.inflate(LayoutInflater.from(context), FrameLayout(context), true)
        spinner = binding.spinner as MaterialSpinner<Result>
        // Gives each instance its own id, since several fields may inflate the same layout.
        spinner.id = View.generateViewId()
        spinner.setLabel(column.label ?: "")
        defaultValue = column.defaultValue?.toString()
        isUserHidden = column.isHidden

        disposables.add(
                valuesFunction()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            this.values = it
                            // Each item's id is its list index, which is the position selectValue
                            // passes to selectObjectById.
                            val adapter = SpinnerArrayAdapter(spinner.context, it.mapIndexed { index, pair -> SpinnerArrayAdapterItem<Result>(pair.first, pair.second, { index }) })
                            spinner.setAdapter(adapter)
                            // Search is turned on only above ten options: eleven options turn it
                            // on, ten leave it off.
                            spinner.setSearchable(it.size > 10)
                            // Applies a default that setValue may have stored before the options
                            // arrived.
                            this.initDefaultValue()
                        }, {
                            Timber.e(it)
                        })
        )

        spinner.setOnSelectionListener(object : MaterialSpinner.MaterialSpinnerListener<Result> {
            override fun itemSelected(item: SpinnerArrayAdapterItem<Result>) {
                spinner.clearError()
                // Dependent fields are updated before this field is validated.
                updateDependencies()
                disposables.add(
                        isValid().subscribe({
                            isValidUpdated().accept(it.valid)
                        }, {
                            Timber.e("Failed to validate select box", it)
                            isValidUpdated().accept(false)
                        })
                )
            }
        })
        // Only the mandatory flag is passed to the validator; every other rule is null.
        validator = FieldValidator(null, column.mandatory, null, null, null, null)
        // Drop all subscriptions once the spinner is detached from the window
        disposables.add(
                RxView.attachEvents(spinner)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // attachEvents reports both attach and detach, and only a detach
                            // clears the subscriptions.
                            if (!it.view().isAttachedToWindow) {
                                disposables.clear()
                            }
                        })
        )
        spinner.isEnabled = !isReadonly
        // Hidden columns are disabled, so isValid and isValidSync pass them without checking.
        isEnabled = !column.isHidden
    }
}
