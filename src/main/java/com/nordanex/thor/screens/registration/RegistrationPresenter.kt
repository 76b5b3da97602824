/*
 * Drives the registration screen through RegistrationViewModel's relays, in three calls. loadForm
 * fetches the form once and puts it into the state. onRegistrationFormComplete keeps the filled
 * data and pushes the form's consent text as a dialog. onConsentAnswered registers after
 * acceptance. completedForm carries the data between the last two calls, so onConsentAnswered does
 * nothing unless a form was completed first. Each state change copies the current state, keeping
 * every field it does not name.
 */
package com.nordanex.thor.screens.registration

import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.data.support.RecaptchaHelper
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.model.dialog.AlertDialogData
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import javax.inject.Provider
import timber.log.Timber

/**
 * The registration's steps: loads the server's form, asks for consent to the terms once the form is
 * complete, then registers (with a reCAPTCHA token where the instance asks for one).
 */
@ScreenScope
class RegistrationPresenter @Inject constructor(
    private val viewModel: RegistrationViewModel,
    private val duskyPublicRepository: DuskyPublicRepository,
    private val recaptchaHelper: Provider<RecaptchaHelper>,
    private val activityViewModel: ActivityViewModel,
    @ForScreen private val disposableManager: DisposableManager
) {
    /**
     * The reCAPTCHA flag, the form values and the contract type id from the last completed form;
     * each completion replaces them, and nothing here clears them.
     */
    private var completedForm: Triple<Boolean, Map<String, Any>, Long?>? = null

    fun loadForm(formTypeId: Int) {
        // A form already in the state is reused and not fetched again.
        if (viewModel.state.formData != null) return
        disposableManager.add(duskyPublicRepository.getRegistrationForm(formTypeId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ form ->
                viewModel.registrationStateUpdated().accept(viewModel.state.copy(loading = false, formData = form, contractTypeFilter = form.contractTypeFilter))
            }, {
                Timber.e(it)
                // Only loading is switched off; formData stays null, so a later loadForm fetches
                // again.
                viewModel.registrationStateUpdated().accept(viewModel.state.copy(loading = false))
                activityViewModel.onPopup().accept(Popup(PopupType.ERROR))
            }))
    }

    fun onRegistrationFormComplete(recaptchaEnabled: Boolean, data: Map<String, Any>, contractTypeId: Long?) {
        completedForm = Triple(recaptchaEnabled, data, contractTypeId)
        // Pushed even when consentText is null.
        viewModel.dialogUpdated().accept(AlertDialogData(viewModel.state.formData?.consentText, R.string.accept_btn, R.string.decline_btn))
    }

    /** Declining leaves the user on the form. */
    fun onConsentAnswered(accepted: Boolean) {
        // Returns without changing anything when the user declines or when no form was completed;
        // the stored form stays either way.
        val (recaptchaEnabled, data, contractTypeId) = completedForm?.takeIf { accepted } ?: return
        viewModel.registrationStateUpdated().accept(viewModel.state.copy(loading = true))
        // Without reCAPTCHA the token is an empty string. With it, the helper's result must be a
        // success and carry a token; otherwise its error, or an IllegalStateException if it has
        // none, fails the chain into the error handler below.
        val token = if (!recaptchaEnabled) Single.just("") else recaptchaHelper.get().startRecaptchaProcess()
            .map { it.token?.takeIf { _ -> it.isSuccess } ?: throw it.error ?: IllegalStateException("No reCAPTCHA token") }
        disposableManager.add(token.flatMap { duskyPublicRepository.register(contractTypeId, it, data) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val page = if (result.isSuccess) RegistrationFormPage.SUCCESSFUL_FINISH else RegistrationFormPage.FORM
                // A successful result moves to the finish page and any other result goes back to
                // the form; loading ends either way.
                viewModel.registrationStateUpdated().accept(viewModel.state.copy(loading = false, page = page))
                // The result's own error, if any, becomes the popup text, whatever isSuccess says.
                result.error?.let { activityViewModel.onPopup().accept(Popup(PopupType.ERROR, textString = it.message)) }
            }, {
                Timber.e(it)
                viewModel.registrationStateUpdated().accept(viewModel.state.copy(loading = false))
                // Failures of the token step and of the request both end here; the page stays
                // where it was.
                activityViewModel.onPopup().accept(Popup(PopupType.ERROR, textString = it.message))
            }))
    }
}
