/*
 * Shows one RFID card passed in args and lets the user block it. onViewBound writes the card's
 * name and number, a localized issue-date line and the expired note. The block button shows only
 * for a card whose status is exactly "ACTIVE". Blocking sends the card's id to the server and pops
 * the screen on success; failures are only logged.
 */
package com.nordanex.thor.screens.rfid.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.rfid.RfidCard
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import timber.log.Timber

/** One card: its number, when it was issued, whether it expired; an active card can be blocked. */
class RFIDEditController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var actionButton: MaterialButton
    lateinit var titleText: TextView
    lateinit var numberText: TextView
    lateinit var issuedText: TextView
    lateinit var toolbar: Toolbar
    lateinit var expiredMessageText: TextView

    /**
     * Read from args on each access; newInstance is what puts the card there.
     */
    private val card get() = args.getSerializable(CARD_KEY) as RfidCard

    override fun layoutRes() = R.layout.screen_rfid_edit

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.nav_rfid)
        toolbar.setBackNavigation { screenNavigator.pop() }
        titleText.text = card.name
        numberText.text = card.number
        // A null issue date leaves the text empty; otherwise the date fills the localized
        // rfid_issued_on pattern.
        issuedText.text = card.issuedOn?.let { localisationService.getFormattedLocalizedText(R.string.rfid_issued_on, it) }
        expiredMessageText.bindTranslate(R.string.rfid_expired)
        expiredMessageText.isVisible = card.expired
        actionButton.bindTranslate(R.string.rfid_block)
        // The comparison is exact and case-sensitive, so "active" or any other status hides the
        // button.
        actionButton.isVisible = card.status == ACTIVE
        actionButton.setOnClickListener {
            // The id comes from the card in args, as it was when the screen opened; each tap sends
            // a new request.
            disposables.add(duskyPrivateRepository.blockRfidCard(card.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ screenNavigator.pop() }, Timber.Forest::e))
        }
    }

    companion object {
        private const val CARD_KEY = "card"
        private const val ACTIVE = "ACTIVE"

        fun newInstance(card: RfidCard) = RFIDEditController(Bundle().apply { putSerializable(CARD_KEY, card) })
    }
}
