/*
 * Adds payment cards through the cards screen of a signed-in user and checks how they are listed,
 * shown, removed and handed to a selection listener. cards reads the RecyclerView's laid-out rows
 * as TextViews, and addCard taps the add button, types a number through Start.type and confirms.
 */
package com.nordanex.thor.screens.payment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import com.nordanex.thor.screens.payment.cards_list.CardsListController
import com.nordanex.thor.screens.payment.wallet.cards.CardSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsTest {

    private fun MainActivity.cards(): List<TextView> {
        val list = findViewById<RecyclerView>(R.id.cards_list)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { Start.settle() }

    private fun signedIn(backend: Backend) = Start.launch(backend).also { Start.signIn(it, "driver@example.com", "secret") }

    private fun MainActivity.addCard(number: String) {
        tap(R.id.fab_add_card)
        Start.type(findViewById(R.id.tv_card_number), number)
        tap(R.id.btn_add_card)
    }

    @Test
    fun aCardAddedIsListedUnverifiedUntilRemoved() = Backend().use { backend ->
        val activity = signedIn(backend)
        activity.screenNavigator.goToPaymentCards()
        Start.settle()
        activity.addCard("4111 1111 1111 1111")
        // Only the brand and the last four digits appear in the row.
        assertEquals(listOf("Visa •••• 1111"), activity.cards().map { it.text.toString() })

        activity.cards()[0].performClick()
        Start.settle()
        // The card's details say it is unverified, and btn_action then removes it, leaving the
        // list empty.
        assertEquals("Not verified by the payment provider", activity.findViewById<TextView>(R.id.tv_info).text.toString())
        activity.tap(R.id.btn_action)

        assertEquals(emptyList<TextView>(), activity.cards())
    }

    @Test
    fun aCardChosenForAPaymentGoesToItsListener() = Backend().use { backend ->
        val activity = signedIn(backend)
        val chosen = mutableListOf<PaymentCard>()
        // In CARD_SELECT mode a tapped row is passed to the listener, which collects it; the
        // card's maskedNumber holds only its last four digits.
        activity.screenNavigator.goToPaymentCards(CardsListController.CardListMode.CARD_SELECT, object : CardSelectedListener {
            override fun onPaymentCardSelected(paymentCard: PaymentCard) { chosen += paymentCard }
        })
        Start.settle()
        activity.addCard("5555 5555 5555 4444")
        activity.cards()[0].performClick()
        Start.settle()

        assertEquals(listOf("•••• 4444"), chosen.map { it.maskedNumber })
    }
}
