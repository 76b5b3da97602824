/*
 * Shows a registration form described by the server, collects its values and passes them to the
 * presenter for submission. The presenter loads the form by the id in the arguments. The view
 * model's registration state then drives the progress indicator, builds the form once through
 * FormProcessor, and on a successful finish either shows a localised confirmation or goes home.
 * The submit button turns the fields into a data map, searches that map for a contract type id in
 * three passes, and falls back to instance data when none is found. Field objects outlive their
 * views, so they are attached again when the screen is popped back into view.
 */
package com.nordanex.thor.screens.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.databinding.ScreenRegistrationBinding
import com.nordanex.thor.databinding.ViewFormInputLayoutBinding
import com.nordanex.thor.model.dialog.AlertDialogData
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.TealiumHelper
import com.nordanex.thor.util.custom_form.FormField
import com.nordanex.thor.util.custom_form.FormFieldSelectBox
import com.nordanex.thor.util.custom_form.FormFieldText
import com.nordanex.thor.util.custom_form.FormProcessor
import com.nordanex.thor.util.extensions.setNavIcon
import com.nordanex.thor.util.extensions.visibilityFromBoolean
import com.google.android.material.button.MaterialButton
import com.gojuno.koptional.Some
import com.squareup.moshi.Moshi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * Expects a Bundle holding an Int under FORM_ID_KEY, which onViewBound reads; newInstance builds
 * such a Bundle.
 */
class RegistrationController(bundle: Bundle) : BaseBindingController<ScreenRegistrationBinding>(bundle) {

    /**
     * Set to the scheme of every state that carries form data, even after the form has already
     * been built.
     */
    private var formSpec: List<RegistrationFormRowScheme>? = null
    /**
     * Stops processForm from inflating the fields a second time when the state stream emits form
     * data again. It is never reset, so showing the fields again after a view rebuild depends on
     * repopulateForm.
     */
    private var isFormShown = false

    override val layoutRes = R.layout.screen_registration

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup): ScreenRegistrationBinding {
        return ScreenRegistrationBinding.inflate(inflater, container, false)
    }

    @Inject
    lateinit var moshi: Moshi
    @Inject
    lateinit var presenter: RegistrationPresenter
    @Inject
    lateinit var viewModel: RegistrationViewModel
    @Inject
    lateinit var formProcessor: FormProcessor

    @Inject
    lateinit var screenNavigator: ScreenNavigator
    /**
     * Assigned in onViewBound; reading any of these before the view is bound throws.
     */
    lateinit var progressView: View
    lateinit var formScrollView: ScrollView
    lateinit var formLayoutRoot: LinearLayout
    lateinit var formLayout: LinearLayout
    lateinit var errorText: TextView
    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    /**
     * Field objects created by FormProcessor. They are null until the form first arrives, and are
     * then kept across view recreation so submit and repopulateForm reuse the same instances.
     */
    private var formFields: List<FormField<*>>? = null
    /**
     * The latest click-time subscription to registrationState, kept so the next click can dispose
     * it before subscribing again.
     */
    private var registrationStateDisposable: Disposable? = null

    lateinit var toolbar: Toolbar

    /**
     * Two streams: registration state drives loading, form building and the success exit, while
     * dialog delivers consent prompts. The dialog stream skips its first emission, then localises
     * each prompt before it is shown on the main thread.
     */
    override fun subscriptions(view: View) = arrayOf(

            viewModel.registrationState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ state ->
                        progressView.visibilityFromBoolean(state.loading)

                        // Screenshots are blocked whenever form data is present. processForm
                        // returns early after the first build, so repeated states do not rebuild
                        // the form.
                        if (state.formData != null) {
                            super.preventScreenshots()
                            processForm(state.formData.form, state.contractTypeFilter)

                            formSpec = state.formData.form
                        }

                        // The success dialog needs a title or a message. When both are null or
                        // blank there is nothing to confirm, so navigation goes straight home.
                        if (state.page == RegistrationFormPage.SUCCESSFUL_FINISH) {
                            val title = state.formData?.successTitle
                            val message = state.formData?.successMessage
                            if (title.isNullOrBlank() && message.isNullOrBlank()) {
                                //We dont have message to display
                                screenNavigator.goHome()
                                return@subscribe
                            }

                            // The OK label is fetched as a translation first. The dialog cannot be
                            // cancelled, so its button is the way out, and it also leads home.
                            disposables.add(localisationService
                                    .getTranslation(R.string.ok_btn)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ okText ->
                                        AlertDialog.Builder(formScrollView.context)
                                                .setTitle(state.formData?.successTitle)
                                                .setMessage(state.formData?.successMessage)
                                                .setCancelable(false)
                                                .setPositiveButton(okText) { _, _ -> screenNavigator.goHome() }
                                                .show()
                                    }, { Timber.e(it) }))
                        }

                    }, { Timber.e(it) }),
            viewModel.dialog()
                    .skip(1) //skip the initial value
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { el -> el.getLocalised(this.localisationService).toObservable() } //translate the dialog
                    .observeOn(AndroidSchedulers.mainThread()) //observe on main thread
                    .subscribe({ showDialog(it) }, Timber.Forest::e)
        )

    /**
     * Binds the view references before anything uses them, then starts loading the form. The id is
     * read with getInt, so a missing key gives 0.
     */
    override fun onViewBound(binding: ScreenRegistrationBinding) {
        super.onViewBound(binding)
        progressView = binding.include10.loadingIndicator
        formScrollView = binding.viewRegistrationForm
        formLayoutRoot = binding.layoutFormRoot
        formLayout = binding.layoutForm
        errorText = binding.tvError

        toolbar = binding.include10.toolbar
        toolbar.setNavIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            //go back
            TealiumHelper.trackEvent(context, TealiumHelper.Event.REGISTRATION_CLOSED)
            // Leaving through the toolbar tracks a close event and pops this controller.
            screenNavigator.pop()
        }

        toolbar.bindTranslate(R.string.register_btn)
        presenter.loadForm(args.getInt(FORM_ID_KEY))
    }

    /**
     * @param defaultRegistrationType determines how contract type behaves
     */
    private fun processForm(form: List<RegistrationFormRowScheme>, defaultRegistrationType: Int) {
        if (isFormShown) return
        // Passes an empty prefix and false. The returned fields are stored in formFields, which
        // both submit and repopulateForm read.
        formFields = formProcessor.processForm(form, formLayout, "", false, defaultRegistrationType)
        // The button goes into formLayoutRoot rather than formLayout, so it stays below the
        // fields.
        addSubmitButton()
        formScrollView.visibility = View.VISIBLE
        isFormShown = true
    }

    /**
     * Form fields persist when returning to this screen,
     * we just detach their views and add them again
     */
    private fun repopulateForm() {
        // Nothing to restore if the form was never built.
        val fields = formFields ?: return
        fields.forEach {
            // addView throws when the child already has a parent, so each view is removed from its
            // old container first.
            if (it.view().parent != null) (it.view().parent as ViewGroup).removeView(it.view()) //detach from previous parent, views may have been recreated
            formLayout.addView(it.view())
            // Setting the listener replaces any earlier focus listener on the view. A field-click
            // event is tracked each time the field gains focus.
            it.view().setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) TealiumHelper.trackEvent(context, TealiumHelper.Event.REGISTRATION_FORM_FIELD_CLICK)
            }
        }
        // A button that already exists in formLayoutRoot is not added again.
        addSubmitButton()
        formScrollView.visibility = View.VISIBLE
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        // Only POP_ENTER, when a controller above this one is popped, restores the form. A first
        // PUSH_ENTER relies on the state stream to build it.
        val isEntering = changeType == ControllerChangeType.POP_ENTER
        if (isEntering) repopulateForm()
    }

    private fun showDialog(dialogData: AlertDialogData.AlertDialogDataLocalised) {
        // Missing OK or cancel labels become empty strings. Accepting or declining tracks an event
        // and reports the answer to the presenter.
        val dialog = TermsAndConsentsDialog(formScrollView.context, dialogData.message, dialogData.ok ?: "", dialogData.cancel
                ?: "", object : TermsAndConsentsDialogListener {
            override fun onAccept() {
                TealiumHelper.trackEvent(context, TealiumHelper.Event.TERMS_AND_CONDITIONS_ACCEPTED)
                presenter.onConsentAnswered(true)
            }

            override fun onDecline() {
                TealiumHelper.trackEvent(context, TealiumHelper.Event.TERMS_AND_CONDITIONS_DECLINED)
                presenter.onConsentAnswered(false)
            }

        })
        // Back presses and taps outside cannot dismiss the dialog, so it closes only through its
        // own buttons.
        dialog.setCancelable(false)
        // Calculate 95% width and 85% height
        val desiredWidth = (resources!!.displayMetrics.widthPixels * 0.95).toInt()
        val desiredHeight = (resources!!.displayMetrics.heightPixels * 0.85).toInt()

        // The window is sized after show() so that the size set below is the one in effect.
        dialog.show()

        // Apply the desired size to the dialog window
        dialog.window?.setLayout(desiredWidth, desiredHeight)
    }

    /**
     * The layout is inflated with attachToRoot set to true, so the returned view is formLayoutRoot
     * and findViewById locates the new button inside it. The R.id.btn check above keeps
     * processForm and repopulateForm from adding a second button.
     */
    private fun addSubmitButton() {

        //check for existing button
        if (formLayoutRoot.findViewById<View>(R.id.btn) != null) return

        //Injects button in the layoutRoot
        val button = LayoutInflater
                .from(formLayoutRoot.context)
                .inflate(R.layout.view_form_material_button, formLayoutRoot, true)
                .findViewById<MaterialButton>(R.id.btn)

        // The label is bound through translation rather than set as a fixed string.
        button.bindTranslate(R.string.create_btn)

        // Each click replaces the registrationState subscription of the click before; it
        // re-enables the button once loading stops without a successful finish.
        button.setOnClickListener {
            // Submission and tracking happen only when fields exist. Otherwise the button is still
            // disabled, and it comes back only when registrationState reports a state that is
            // neither loading nor finished.
            formFields?.let {
                TealiumHelper.trackEvent(context, TealiumHelper.Event.REGISTRATION_CLICK)
                register(it)
            }
            // Disable the button to give feedback that it is waiting for response.
            button.isEnabled = false
            // Enable button again once loading stops and registration hasn't finished.
            registrationStateDisposable?.dispose()
            // The subscription is also added to disposables, so it is cleared together with the
            // controller's other subscriptions.
            disposables.add(viewModel
                    .registrationState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        if (!state.loading && state.page != RegistrationFormPage.SUCCESSFUL_FINISH) {
                            button.isEnabled = true
                        }
                    }.also { registrationStateDisposable = it })
        }
    }

    /**
     * Disables the button and shows progress while getDataObject builds the map on the io
     * scheduler. Both are restored on success and on error, so a failure leaves the form usable.
     */
    private fun register(formFields: List<FormField<*>>) {
        val button = formLayoutRoot.findViewById<MaterialButton>(R.id.btn)
        button?.isEnabled = false

        progressView.visibility = View.VISIBLE
        disposables.add(formProcessor.getDataObject(formFields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ optional ->
                    button?.isEnabled = true
                    progressView.visibility = View.GONE

                    // Some means the fields produced data, which moves on to the contract type
                    // lookup. An empty result leads to scrolling to the first field that shows an
                    // error.
                    if (optional is Some) {
                        // Extract contract type ID from form data using multiple strategies
                        val contractTypeId = extractContractTypeIdSafe(optional.value)
                        onRegistrationFormComplete(formFields, optional.value, contractTypeId)
                    } else {
                        scrollToFirstError(formFields)
                    }
                }, { e ->
                    Timber.e(e)
                    button?.isEnabled = true
                    progressView.visibility = View.GONE
                }
                ))
    }

    /**
     * Extract contract type ID from form data with fallback handling
     */
    private fun extractContractTypeIdSafe(dataValue: Map<String, Any>): Long? {
        // The three passes run in order and the first non-null result wins. For example, {"User":
        // {"Payer": {"ContractType": {"Id": "7"}}}} returns 7 in the first pass. Any exception
        // gives null, which onRegistrationFormComplete treats as a request for the default.
        return try {
            // Strategy 1: Try to extract from nested structure using a safe approach
            val nestedContractTypeId = extractFromNestedStructure(dataValue)
            if (nestedContractTypeId != null) {
                Timber.d("Found contract type ID via nested structure: $nestedContractTypeId")
                return nestedContractTypeId
            }

            // Strategy 2: Try field key variations
            val fieldKeysContractTypeId = findContractTypeIdByFieldKeys(dataValue)
            if (fieldKeysContractTypeId != null) {
                Timber.d("Found contract type ID via field search: $fieldKeysContractTypeId")
                return fieldKeysContractTypeId
            }

            // Strategy 3: Recursive search
            val recursiveContractTypeId = searchForContractTypeId(dataValue)
            if (recursiveContractTypeId != null) {
                Timber.d("Found contract type ID via recursive search: $recursiveContractTypeId")
                return recursiveContractTypeId
            }

            // A null result here sends onRegistrationFormComplete down its instance-data path.
            Timber.w("Contract type ID not found in form data, will use default")
            null

        } catch (e: Exception) {
            Timber.e(e, "Error extracting contract type ID")
            null
        }
    }

    /**
     * Safe nested structure extraction using casting
     */
    private fun extractFromNestedStructure(dataValue: Map<String, Any>): Long? {
        // Each as? turns a missing level or a value that is not a map into null instead of
        // throwing, so a partial path ends in convertToLong(null), which is null.
        return try {
            // Try the exact path: User -> Payer -> ContractType -> Id
            val userField = dataValue["User"] as? Map<*, *>
            val payerField = userField?.get("Payer") as? Map<*, *>
            val contractTypeField = payerField?.get("ContractType") as? Map<*, *>
            val contractTypeId = contractTypeField?.get("Id")

            convertToLong(contractTypeId)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Try common field key variations
     */
    private fun findContractTypeIdByFieldKeys(dataValue: Map<String, Any>): Long? {
        // getValueByPath splits on dots, so the first entry walks the same nested path as
        // extractFromNestedStructure rather than matching a flat key. The remaining keys are
        // looked up at the top level, in list order.
        val possibleKeys = listOf(
                "User.Payer.ContractType.Id",
                "contractTypeId",
                "ContractTypeId",
                "contract_type_id",
                "contractType",
                "ContractType"
        )

        for (key in possibleKeys) {
            val value = getValueByPath(dataValue, key)
            val longValue = convertToLong(value)
            if (longValue != null) {
                return longValue
            }
        }

        return null
    }

    /**
     * Navigate nested maps by dot-separated path
     */
    private fun getValueByPath(data: Map<String, Any>, path: String): Any? {
        // Walks one map level per dot-separated part. A missing key, or a value that is not a map
        // at any step, returns null. For "a.b", the map {"a": {"b": 3}} gives 3, while {"a": 3}
        // gives null at "b".
        var current: Any = data
        val parts = path.split(".")

        for (part in parts) {
            current = when (current) {
                is Map<*, *> -> {
                    val map = current as Map<String, Any>
                    // A null value is treated the same as an absent key.
                    map[part] ?: return null
                }
                else -> return null
            }
        }

        return current
    }

    /**
     * Recursive search for contract type ID
     */
    private fun searchForContractTypeId(data: Map<String, Any>): Long? {
        /**
         * Recursive helper function
         */
        fun searchRecursively(obj: Any?, parentKey: String = ""): Long? {
            // Depth-first search that returns the first number held by a key containing
            // "contract", or found under "Id", "id", "ID", "value" or "Value" in a map that sits
            // under such a key. Map iteration order decides which match wins when several exist.
            when (obj) {
                is Map<*, *> -> {
                    val map = obj as Map<String, Any>

                    // Look for contract type field
                    // Case is ignored, so "ContractTypeId" and "contract_type_id" both match; a
                    // sibling "Id" belongs to the map's own object, not to the contract type.
                    val contractTypeKey = map.keys.firstOrNull { it.toString().contains("contract", ignoreCase = true) }
                    // Only the first matching key is checked. If its value is not a number, for
                    // example a nested map, the search goes on below. With no matching key the
                    // lookup yields null and the search continues.
                    convertToLong(map[contractTypeKey])?.let { return it }
                    // The parent key check lets a plain {"Id": 5} nested under "ContractType" be
                    // picked up.
                    if (parentKey.contains("contract", ignoreCase = true)) {

                        // Try common ID field names
                        for (idKey in listOf("Id", "id", "ID", "value", "Value")) {
                            val value = map[idKey]
                            val longValue = convertToLong(value)
                            if (longValue != null) return longValue
                        }
                    }

                    // Search deeper
                    for ((key, value) in map) {
                        val result = searchRecursively(value, key.toString())
                        if (result != null) return result
                    }
                }
                is List<*> -> {
                    // List items inherit the list's parent key, so each element of a list held
                    // under "ContractTypes" can still match on "Id".
                    for (item in obj) {
                        val result = searchRecursively(item, parentKey)
                        if (result != null) return result
                    }
                }
            }

            return null
        }

        return searchRecursively(data)
    }

    /**
     * Convert any object to Long safely
     */
    private fun convertToLong(value: Any?): Long? {
        // Int and Long convert directly. A String must parse completely, so "12a" gives null.
        // Other Number types such as Double are truncated, so 3.9 becomes 3.
        return when (value) {
            is Long -> value
            is Int -> value.toLong()
            is String -> value.toLongOrNull()
            is Number -> try { value.toLong() } catch (e: Exception) { null }
            else -> null
        }
    }

    /**
     * Scroll to first invalid view in viewgroup
     */
    private fun scrollToFirstError(formFields: List<FormField<*>>) {
        // Disabled fields are skipped. The loop stops at the first enabled field with an error,
        // scrolls to that view's top offset and gives it focus.
        for (field in formFields) {
            if (!field.isEnabled) continue
            val fieldView = field.view()
            if (hasFieldError(field)) {
                // Field has error, scroll to it
                formScrollView.smoothScrollTo(0, fieldView.top)
                fieldView.requestFocus()
                break
            }
        }
    }

    /**
     * Check if a form field currently has an error
     */
    private fun hasFieldError(field: FormField<*>): Boolean {
        // Reads the private "binding" member of FormFieldText through reflection. The field counts
        // as having an error when its TextInputLayout shows error text. Any reflection failure,
        // such as the member being absent, gives false.
        return when (field) {
            is FormFieldText -> {
                // Check if the field has error state by checking the TextInputLayout
                try {
                    val fieldClass = field::class.java
                    val binding = fieldClass.getDeclaredField("binding")
                    binding.isAccessible = true
                    val bindingObj = binding.get(field) as? ViewFormInputLayoutBinding
                    bindingObj?.tilForm?.error != null
                } catch (e: Exception) {
                    false
                }
            }
            is FormFieldSelectBox -> {
                // Access the spinner, its error state is not detected
                try {
                    // The spinner is read but its value is not inspected, so select boxes count as
                    // error-free and scrollToFirstError passes over them.
                    val fieldClass = field::class.java
                    val spinnerField = fieldClass.getDeclaredField("spinner")
                    spinnerField.isAccessible = true
                    spinnerField.get(field)
                    false
                } catch (e: Exception) {
                    false
                }
            }
            else -> false
        }
    }


    /**
     * Registration completion handler
     */
    private fun onRegistrationFormComplete(
            formFields: List<FormField<*>>,
            dataObjectValue: Map<String, Any>,
            contractTypeId: Long?
    ) {
        // When the form supplied an id, cached instance data only decides whether recaptcha is on,
        // and it defaults to off when nothing is cached.
        if (contractTypeId != null) {
            val instanceData = instanceDataRepository.getCachedInstanceData()
            presenter.onRegistrationFormComplete(
                    recaptchaEnabled = instanceData?.mobileRecaptchaEnabled ?: false,
                    data = dataObjectValue,
                    contractTypeId
            )
        } else {
            // Fallback: try to get contract type ID from instance data
            Timber.w("No contract type ID found in form, attempting to get default")
            // Without an id, freshly loaded instance data supplies the default contract type for
            // ad hoc users. If that request fails, the presenter is still called, with recaptcha
            // off and no id.
            disposables.add(instanceDataRepository.getInstanceData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        val defaultContractTypeId = data.contractTypeIdUsedForAdHocUsers.toLong()
                        Timber.d("Using default contract type ID: $defaultContractTypeId")
                        presenter.onRegistrationFormComplete(
                                recaptchaEnabled = data.mobileRecaptchaEnabled,
                                data = dataObjectValue,
                                contractTypeId = defaultContractTypeId
                        )
                    }, { e ->
                        Timber.e(e, "Failed to get default contract type ID")
                        // Last resort, proceed anyway
                        presenter.onRegistrationFormComplete(
                                recaptchaEnabled = false,
                                data = dataObjectValue,
                                contractTypeId = null
                        )
                    }))
        }
    }

    /**
     * Both keys name Bundle entries; this class reads only FORM_ID_KEY.
     */
    companion object {
        const val FORM_ID_KEY: String = "FORM_ID_KEY"
        const val KEYCLOAK_DATA_KEY = "KEYCLOAK_DATA_KEY"

        /**
         * Packs the form id and the parcelable data into the Bundle that the constructor passes to
         * the base controller.
         */
        fun newInstance(formTypeId: Int, keycloakData: KeycloakData) = RegistrationController(Bundle().apply {
                putInt(FORM_ID_KEY, formTypeId)
                putParcelable(KEYCLOAK_DATA_KEY, keycloakData)
        })
    }
}
