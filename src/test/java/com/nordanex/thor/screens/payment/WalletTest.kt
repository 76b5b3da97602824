/*
 * Drives the wallet screen in a Robolectric-run MainActivity against a Backend. A top-up without a
 * card is refused. After a card is added, a top-up is declined and the balance stays at zero. Each
 * step clicks a view and then calls Start.settle before the next assertion reads the screen.
 */
package com.nordanex.thor.screens.payment

import android.view.View
import android.widget.TextView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Clicks the view and then settles for the given number of seconds, five unless the caller
     * passes fewer; the top-ups pass one before the snackbar text is read.
     */
    private fun MainActivity.tap(id: Int, seconds: Int = 5) = findViewById<View>(id).performClick().also { Start.settle(seconds) }

    /**
     * Reads the Material snackbar's text view by its library id, so it throws if no snackbar is
     * showing.
     */
    private fun MainActivity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun theMenusWalletShowsTheBalanceAndATopUpIsNotPaid() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.tap(R.id.btn_action_four)
        assertEquals("0.00 EUR", activity.findViewById<TextView>(R.id.tv_balance).text.toString())
        Start.type(activity.findViewById(R.id.et_amount), "20")
        activity.tap(R.id.btn_top_up, seconds = 1)
        assertEquals("Add a payment card first", activity.snackbar())

        activity.tap(R.id.btn_cards)
        activity.tap(R.id.fab_add_card)
        Start.type(activity.findViewById(R.id.tv_card_number), "4111 1111 1111 1111")
        activity.tap(R.id.btn_add_card)
        // Leaves the cards screen, so the et_amount and btn_top_up found next belong to the wallet
        // again.
        activity.screenNavigator.pop()
        Start.settle()
        Start.type(activity.findViewById(R.id.et_amount), "20")
        activity.tap(R.id.btn_top_up, seconds = 1)

        assertEquals("The payment was declined", activity.snackbar())
        // The declined payment must leave the balance exactly as it was read before any top-up.
        assertEquals("0.00 EUR", activity.findViewById<TextView>(R.id.tv_balance).text.toString())
    }
}
