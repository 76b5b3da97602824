/*
 * Sign-in screen offering e-mail and password, Facebook, Google and the operator's federated
 * sign-in, where each route ends in the same signIn step. Every route produces a Single of
 * Result<Token> from AuthRepository. signIn shows the loading view, then either hands navigation
 * to the PopNavigationResolver kept in args or puts the server's message under the password field.
 * The federated route first fetches a link from the server, opens it, and then signs in with the
 * code that comes back.
 */
package com.nordanex.thor.screens.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.model.Result
import com.nordanex.thor.model.Token
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import signin.FacebookSignIn
import signin.FederationSignIn
import signin.GoogleSignIn
import timber.log.Timber

/**
 * Sign-in with e-mail and password, Facebook, Google or the operator's own sign-in (the custom
 * federation); the server's refusal is shown under the password. Once signed in, the resolver leaves
 * the screen.
 */
class LoginController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var emailText: TextInputEditText
    lateinit var passwordText: TextInputEditText
    lateinit var passwordTil: TextInputLayout
    lateinit var loginButton: Button
    lateinit var loadingView: View
    lateinit var resetPasswordButton: Button
    lateinit var rootLayout: View
    lateinit var facebookButton: MaterialButton
    lateinit var googleButton: MaterialButton
    lateinit var registerButton: MaterialButton
    lateinit var customFederationButton: MaterialButton
    lateinit var openIdLoadingProgressBar: ProgressBar
    lateinit var openIdLoadingOverlay: View

    /**
     * This is read from args on every access. The cast throws if the bundle holds no resolver,
     * which newInstance rules out by always storing one.
     */
    private val resolver get() = args.getSerializable(RESOLVER_KEY) as PopNavigationResolver

    override fun layoutRes() = R.layout.screen_login

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.login)
        toolbar.setBackNavigation { screenNavigator.pop() }
        bindTranslate(R.string.email) { emailText.hint = it }
        passwordTil.bindTranslateHint(R.string.password)
        loginButton.bindTranslate(R.string.login)
        resetPasswordButton.bindTranslate(R.string.reset_password)
        registerButton.bindTranslate(R.string.register_btn)
        facebookButton.bindTranslate(R.string.login_facebook)
        googleButton.bindTranslate(R.string.login_google)
        customFederationButton.bindTranslate(R.string.login_custom_federation)
        // The federated button shows only when the configured system id is non-zero, and that same
        // id is the one passed to getFederationLink.
        customFederationButton.isVisible = view.resources.getInteger(R.integer.custom_federation_system_id) != 0
        // Text already in the field is kept. With a null e-mail argument, setText(null) leaves the
        // field empty.
        if (emailText.text.isNullOrEmpty()) emailText.setText(args.getString(EMAIL_KEY))
        // With the federation flag set, the federated sign-in starts straight away, with no tap
        // needed.
        if (args.getBoolean(FEDERATION_KEY)) onCustomFederationClicked()
        loginButton.setOnClickListener {
            // Both fields are read at the moment of the click and passed unchecked to the
            // repository. An empty field is sent as an empty string.
            signIn(authRepository.login(emailText.text.toString(), passwordText.text.toString()))
        }
    }

    fun onResetPwClicked() = screenNavigator.goToPasswordReset()

    fun onRegisterClicked() = screenNavigator.goToRegistrationSelection()

    /**
     * activity!! throws if the controller has no activity. A null token from the sign-in callback,
     * such as a cancelled sign-in, shows the not-signed-in message instead of calling the server.
     */
    fun onFacebookClicked() = FacebookSignIn.signIn(activity!!) { token ->
        if (token != null) signIn(authRepository.loginFacebook(token)) else showNotSignedIn()
    }

    fun onGoogleClicked() = GoogleSignIn.signIn(activity!!) { idToken ->
        if (idToken != null) signIn(authRepository.loginGoogle(idToken)) else showNotSignedIn()
    }

    /** Signs in at the operator's own sign-in page, whose link the server gives, then with the code it returns. */
    fun onCustomFederationClicked() {
        // The overlay covers the screen while the link is fetched. doFinally hides it on success,
        // on error and on disposal alike.
        openIdLoadingOverlay.isVisible = true
        // An error fetching the link is shown under the password field, the same place where
        // sign-in refusals appear.
        disposables.add(authRepository.getFederationLink(activity!!.resources.getInteger(R.integer.custom_federation_system_id).toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { openIdLoadingOverlay.isVisible = false }
            .subscribe({ link ->
                FederationSignIn.signIn(activity!!, link.url.orEmpty()) { code, state ->
                    if (code != null) signIn(authRepository.loginWithCode(code, state, isNewCode = true)) else showNotSignedIn()
                }
            }, { passwordTil.error = it.message }))
    }

    /**
     * The translated text is put under the password field.
     */
    private fun showNotSignedIn() = bindTranslate(R.string.not_signed_in) { passwordTil.error = it }

    /**
     * The error is cleared first so that an old message is not left beside a new attempt. A Result
     * that is not Success puts its error message there, and a null message leaves the field clear.
     * A stream error is only logged: the loading view is hidden but no message is shown.
     */
    private fun signIn(login: Single<Result<Token>>) {
        passwordTil.error = null
        loadingView.isVisible = true
        disposables.add(login
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingView.isVisible = false }
            .subscribe({ result ->
                if (result is Result.Success) resolver.resolve(screenNavigator) else passwordTil.error = result.error?.message
            }, Timber.Forest::e))
    }

    companion object {
        /**
         * These are the bundle keys shared by newInstance and the getters and reads above.
         * Changing one breaks reading back what was stored.
         */
        private const val RESOLVER_KEY = "resolver"
        private const val EMAIL_KEY = "email"
        private const val FEDERATION_KEY = "federation"

        /** With [federation], the screen starts with the operator's own sign-in. */
        fun newInstance(resolver: PopNavigationResolver, email: String?, federation: Boolean = false) = LoginController(Bundle().apply {
            putSerializable(RESOLVER_KEY, resolver)
            putString(EMAIL_KEY, email)
            putBoolean(FEDERATION_KEY, federation)
        })
    }
}
