/*
 * Screen for setting a new password after a reset e-mail. The e-mail comes from args, set by
 * newInstance, while the code and the new password are typed in. All three go to
 * PasswordChangePresenter, which does the request and whatever follows it. The controller itself
 * only binds the translated texts and forwards the click.
 */
package com.nordanex.thor.screens.password_change

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import javax.inject.Inject

/** A new password for the account of the e-mail, with the code the reset e-mail brought. */
class PasswordChangeController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var presenter: PasswordChangePresenter

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override fun layoutRes() = R.layout.screen_password_change

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.reset_password)
            setBackNavigation { screenNavigator.pop() }
        }
        view.findViewById<TextView>(R.id.tv_enter_email).bindTranslate(R.string.password_change_intro)
        view.findViewById<TextInputLayout>(R.id.til_code).bindTranslateHint(R.string.password_change_code)
        view.findViewById<TextInputLayout>(R.id.til_password).bindTranslateHint(R.string.new_password)
        view.findViewById<TextView>(R.id.btn_change_password).apply {
            bindTranslate(R.string.change_password)
            setOnClickListener {
                // A missing e-mail argument is sent as an empty string. The code and password are
                // read when the button is tapped and passed unchecked, so empty fields are sent as
                // empty strings.
                presenter.onResetPassword(args.getString(EMAIL_KEY).orEmpty(), view.findViewById<EditText>(R.id.et_code).text.toString(),
                    view.findViewById<EditText>(R.id.tv_password).text.toString())
            }
        }
    }

    companion object {
        private const val EMAIL_KEY = "email"

        /**
         * The e-mail is stored under EMAIL_KEY, which the click handler reads back.
         */
        fun newInstance(email: String) = PasswordChangeController(bundleOf(EMAIL_KEY to email))
    }
}
