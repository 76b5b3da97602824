/*
 * Takes a guest from the login screen through the register choice to the subscriber form, fills it
 * in and follows the terms dialog. The tests check when an account is created and when the user
 * stays on RegistrationController. Dialogs are reached through ShadowDialog's latest dialog, so
 * each click assumes the dialog opened last is the expected one. The last case turns on a
 * recaptcha in backend.instance before launch and expects an error popup and no register request.
 */
package com.nordanex.thor.screens.registration

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.status_indicators.PopupBottomSheet
import com.nordanex.thor.ui.home.BottomNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * The controller on top of the router's backstack, compared by class to tell which screen is
     * showing.
     */
    private fun MainActivity.top() = getRouter().backstack.last().controller()

    /**
     * Depth-first list of the form's TextInputLayouts in layout order, which is the order
     * fillInAndCreate fills them in.
     */
    private fun View.fields(): List<TextInputLayout> = when (this) {
        is TextInputLayout -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).fields() }
        else -> emptyList()
    }

    /**
     * Returns the first Button in depth-first order whose text matches exactly, or null. The
     * callers' !! turns a missing button into a test failure.
     */
    private fun View.button(text: String): Button? = when {
        this is Button && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button(text) }
        else -> null
    }

    private fun MainActivity.fillInAndCreate(vararg values: String) {
        // zip stops at the shorter list, so the values fill the first fields in order and any
        // extra fields or values are ignored.
        findViewById<View>(R.id.layout_form).fields().zip(values).forEach { (field, value) -> Start.type(field.editText!!, value) }
        findViewById<View>(R.id.btn).performClick()
        Start.settle()
    }

    /**
     * Each click settles before the next button is looked up, because that button belongs to the
     * screen the click opens.
     */
    private fun MainActivity.openSubscribersForm() {
        findViewById<View>(R.id.btn_login).performClick()
        Start.settle(1)
        findViewById<View>(R.id.btn_register).performClick()
        Start.settle(1)
        findViewById<View>(R.id.btn_subscriber).performClick()
        Start.settle()
    }

    @Test
    fun aNewUserWhoAcceptsTheTermsIsRegisteredAndSentHome() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openSubscribersForm()
        activity.fillInAndCreate("Nina", "nina@example.com", "charge42")

        ShadowDialog.getLatestDialog().window!!.decorView.button("Accept")!!.performClick()
        Start.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Start.settle()

        // The backend now holds the new account with the typed password, and the home
        // BottomNavController is on top.
        assertEquals("charge42", backend.passwordOf("nina@example.com"))
        assertEquals(BottomNavController::class.java, activity.top().javaClass)
    }

    @Test
    fun declinedTermsOrATakenEmailLeaveTheUserOnTheForm() = Backend().use { backend ->
        val activity = Start.launch(backend)
        activity.openSubscribersForm()
        activity.fillInAndCreate("Dora", "driver@example.com", "other")
        ShadowDialog.getLatestDialog().window!!.decorView.button("Decline")!!.performClick()
        Start.settle()
        // Declining keeps the form open, so btn can be pressed again to bring the terms back.
        assertEquals(RegistrationController::class.java, activity.top().javaClass)

        activity.findViewById<View>(R.id.btn).performClick()
        Start.settle()
        ShadowDialog.getLatestDialog().window!!.decorView.button("Accept")!!.performClick()
        Start.settle()

        assertEquals(RegistrationController::class.java, activity.top().javaClass)
        // This email already has an account, so accepting leaves its stored password unchanged and
        // the user stays on the form.
        assertEquals("secret", backend.passwordOf("driver@example.com"))
    }

    @Test
    fun aRecaptchaThatCannotBeSolvedEndsTheRegistrationWithAnError() = Backend().use { backend ->
        backend.instance += mapOf("mobileRecaptchaEnabled" to true, "mobileRecaptchaKeyAndroid" to "site-key")
        val activity = Start.launch(backend)
        activity.openSubscribersForm()
        activity.fillInAndCreate("Nina", "nina@example.com", "charge42")
        ShadowDialog.getLatestDialog().window!!.decorView.button("Accept")!!.performClick()
        Start.settle(2)

        // The popup is found by PopupBottomSheet's class name used as its tag; the cast throws if
        // no such sheet is showing.
        val popup = activity.supportFragmentManager.findFragmentByTag(PopupBottomSheet::class.java.name) as PopupBottomSheet
        assertEquals("Error", popup.requireView().findViewById<TextView>(R.id.tv_bottom_sheet_title).text.toString())
        // No register request was sent, so the recaptcha failure stops the flow before the form
        // reaches the server.
        assertFalse(backend.requests.contains("POST api/public/register"))
        assertEquals(RegistrationController::class.java, activity.top().javaClass)
    }
}
