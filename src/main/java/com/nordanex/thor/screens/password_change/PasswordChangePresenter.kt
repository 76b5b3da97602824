/*
 * Sends a password change request with the email, reset code and new password. On the main thread
 * it then shows a success or error popup and navigates home whatever the outcome. The subscription
 * is added to the @ForScreen disposable manager.
 */
package com.nordanex.thor.screens.password_change

import com.nordanex.thor.R
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupType
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

class PasswordChangePresenter @Inject constructor(
    private val screenNavigator: ScreenNavigator,
    private val localisationService: LocalisationService,
    private val duskyPublicRepository: DuskyPublicRepository,
    private val activityViewModel: ActivityViewModel,
    @ForScreen val disposableManager: DisposableManager
) {

    fun onResetPassword(email: String, code: String, password: String) {
        // Success needs both result.isSuccess and non-null data with isSuccessful true. For
        // example, isSuccess true with null data yields false and the error popup.
        val disposable = duskyPublicRepository.sendPasswordChangeRequest(email, code, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    onPasswordChangeResponse(result.isSuccess && (result.data?.isSuccessful ?: false))
                },
                {
                    // A stream error is logged and then treated the same as an unsuccessful
                    // response.
                    Timber.e(it)
                    onPasswordChangeResponse(false)
                }
            )
        disposableManager.add(disposable)
    }

    private fun onPasswordChangeResponse(successful: Boolean) {
        val info = if (successful) Popup(
            type = PopupType.SUCCESS,
            text = R.string.reset_password_successful
        )
        else Popup(PopupType.ERROR)

        // The popup is emitted before navigation. The error popup sets only its type and no text
        // resource.
        activityViewModel.onPopup().accept(info)
        screenNavigator.goHome()
    }
}
