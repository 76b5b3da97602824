/*
 * Screen that asks the server to send a password reset e-mail. A tap clears any old error, shows
 * progress and sends the typed address through DuskyPublicRepository. A successful result moves on
 * to the password change screen for that address. A refused request shows the server's message
 * under the e-mail field, and a stream error is only logged.
 */
package com.nordanex.thor.screens.password_reset

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

/** Asks the server to send a password reset e-mail, with a code, to the address typed in; the code then changes the password. */
class PasswordResetController : BaseController() {

    @Inject
    lateinit var duskyPublicRepository: DuskyPublicRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var introductionText: TextView
    lateinit var emailTil: TextInputLayout
    lateinit var emailText: EditText
    lateinit var sendEmailButton: MaterialButton
    lateinit var toolbar: Toolbar
    lateinit var progessView: View

    override fun layoutRes() = R.layout.screen_password_reset

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.reset_password)
        toolbar.setBackNavigation { screenNavigator.pop() }
        introductionText.bindTranslate(R.string.reset_password_intro)
        emailTil.bindTranslateHint(R.string.email)
        sendEmailButton.bindTranslate(R.string.send_btn)
    }

    fun onSendEmailClicked() {
        // An earlier refusal is cleared before the new request, so it does not stay next to a new
        // attempt.
        emailTil.error = null
        progessView.isVisible = true
        // The address is sent as typed, with no check here, so an empty field is sent as an empty
        // string.
        disposables.add(duskyPublicRepository.sendPasswordResetRequest(emailText.text.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progessView.isVisible = false }
            .subscribe({ result ->
                if (result.isSuccess) {
                    // The field is read again here, when the result arrives, so any edit made
                    // during the request is what the change screen receives.
                    screenNavigator.goToPasswordChange(emailText.text.toString())
                } else {
                    // A refusal with a null message leaves the field without an error.
                    emailTil.error = result.error?.message
                }
            }, Timber.Forest::e))
    }
}
