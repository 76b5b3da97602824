/*
 * Covers signing in from the menu, wrong credentials, the federated sign-in link and the password
 * reset and change flow against a local Backend. type sets a field's text directly, and tap clicks
 * and then settles, so each tap's effects have landed when the next line runs. The backend records
 * password resets and reset codes and reports a user's password, which lets the tests check the
 * server side of each flow.
 */
package com.nordanex.thor.screens.login

import android.widget.TextView
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.password_change.PasswordChangeController
import com.nordanex.thor.screens.password_reset.PasswordResetController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import com.nordanex.thor.ui.home.BottomNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginControllerTest {

    private fun MainActivity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun MainActivity.tap(id: Int) = findViewById<android.view.View>(id).performClick().also { Start.settle() }

    private fun MainActivity.top() = getRouter().backstack.last().controller()

    @Test
    fun loginFromTheMenuGreetsTheUser() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // The menu's btn_login opens the login screen, where a view with the same id submits the
        // form.
        activity.tap(R.id.btn_login)
        activity.type(R.id.tv_email, "driver@example.com")
        activity.type(R.id.tv_password, "secret")
        activity.tap(R.id.btn_login)

        assertEquals(SimpleMenuController::class.java, activity.top().javaClass)
        // After signing in, the menu is on top and greets the user with the e-mail address.
        assertEquals("driver@example.com", activity.findViewById<TextView>(R.id.tv_greeting).text.toString())
    }

    @Test
    fun aWrongPasswordShowsTheServersRefusal() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.tap(R.id.btn_login)
        activity.type(R.id.tv_email, "driver@example.com")
        activity.type(R.id.tv_password, "wrong")
        activity.tap(R.id.btn_login)

        assertEquals(LoginController::class.java, activity.top().javaClass)
        // The refusal appears as the error of the password field's layout, and the login screen
        // stays on top.
        assertEquals("Wrong e-mail or password", activity.findViewById<TextInputLayout>(R.id.til_password).error.toString())
    }

    @Test
    fun theOperatorsOwnSignInStartsFromTheServersLink() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // Going to the federated login fetches the server's federation link, and with no sign-in
        // completed the password field shows Not signed in.
        activity.screenNavigator.goToJwtLogin(PopNavigationResolver())
        Start.settle()

        assertTrue(backend.requests.contains("GET api/auth/federation/0/link"))
        assertEquals("Not signed in", activity.findViewById<TextInputLayout>(R.id.til_password).error.toString())
    }

    @Test
    fun aPasswordResetForTheAddressTypedChangesThePasswordWithTheEMailsCode() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.tap(R.id.btn_login)
        activity.tap(R.id.btn_reset_password)
        assertEquals(PasswordResetController::class.java, activity.top().javaClass)
        activity.type(R.id.et_email, "driver@example.com")
        activity.tap(R.id.btn_send_email)
        // Sending the e-mail records one reset for the typed address and moves on to the change
        // screen.
        assertEquals(listOf("driver@example.com"), backend.passwordResets)
        assertEquals(PasswordChangeController::class.java, activity.top().javaClass)

        // The code is the one the backend generated for that address; getValue fails the test if
        // none was made.
        activity.type(R.id.et_code, backend.resetCodes.getValue("driver@example.com"))
        activity.type(R.id.tv_password, "new secret")
        activity.tap(R.id.btn_change_password)

        assertEquals("new secret", backend.passwordOf("driver@example.com"))
        // A successful change ends on BottomNavController.
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
    }

    @Test
    fun aWrongCodeLeavesThePasswordAsItWas() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.screenNavigator.goToPasswordReset()
        Start.settle(1)
        activity.type(R.id.et_email, "driver@example.com")
        activity.tap(R.id.btn_send_email)
        activity.type(R.id.et_code, "wrong")
        activity.type(R.id.tv_password, "new secret")
        activity.tap(R.id.btn_change_password)

        // A wrong code leaves the stored password at its original value.
        assertEquals("secret", backend.passwordOf("driver@example.com"))
    }

    @Test
    fun anEmptyResetAddressIsRefusedByTheServer() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.tap(R.id.btn_login)
        activity.tap(R.id.btn_reset_password)
        // With the e-mail field left empty, the backend records no reset and the field shows the
        // error.
        activity.tap(R.id.btn_send_email)

        assertTrue(backend.passwordResets.isEmpty())
        assertEquals("Enter an e-mail address", activity.findViewById<TextInputLayout>(R.id.til_email).error.toString())
    }
}
