/*
 * Activates an RFID card in one of two ways, chosen by radio buttons. The first-party choice is
 * preselected, and with it the toolbar action asks the server to activate a card and closes the
 * screen on success. The third-party choice opens the page whose URL subscriptions loaded into
 * thirdPartyLink, and does nothing until that URL has arrived. The same URL is also shown as text
 * under the description.
 */
package com.nordanex.thor.screens.rfid.activate

import android.net.Uri
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setAction
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.ButtonManagingToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Activating a card: the operator's own card, which the server activates, or another provider's,
 * whose page tells how. The toolbar's button goes on with the choice.
 */
class RFIDActivateController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: ButtonManagingToolbar
    lateinit var activateThirdPartyRadio: RadioButton
    lateinit var activateFirstPartyRadio: RadioButton
    lateinit var thirdPartyDescText: TextView
    lateinit var thirdPartyLinkText: TextView
    lateinit var firstPartyDescText: TextView

    /**
     * Null until getRfidThirdPartyLink answers, and it stays null if that request fails.
     */
    private var thirdPartyLink: String? = null

    override fun layoutRes() = R.layout.screen_rfid_activate

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.rfid_activate)
        toolbar.setBackNavigation { screenNavigator.pop() }
        // The toolbar's action button gets its translated title through this callback, with onNext
        // as its click handler.
        bindTranslate(R.string.next_btn) { title -> toolbar.setAction(title, ::onNext) }
        activateFirstPartyRadio.bindTranslate(R.string.rfid_first_party)
        activateThirdPartyRadio.bindTranslate(R.string.rfid_third_party)
        firstPartyDescText.bindTranslate(R.string.rfid_first_party_desc)
        thirdPartyDescText.bindTranslate(R.string.rfid_third_party_desc)
        // First-party is preselected, so pressing next without touching the radios activates
        // directly.
        activateFirstPartyRadio.isChecked = true
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getRfidThirdPartyLink()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ thirdPartyLink = it.url; thirdPartyLinkText.text = it.url }, Timber.Forest::e)
    )

    private fun onNext() {
        // This branch always returns, so a third-party choice never reaches the activation
        // request.
        if (activateThirdPartyRadio.isChecked) {
            // Opens the page with the third-party title and the top bar shown; the URL is parsed
            // as the server gave it.
            thirdPartyLink?.let { screenNavigator.goToWebView(WebViewInitObject(null, Uri.parse(it), R.string.rfid_third_party, isTopBarVisible = true)) }
            return
        }
        // On success the screen pops; on failure the server's message, or empty text when there is
        // none, shows in a Snackbar anchored on the toolbar.
        disposables.add(duskyPrivateRepository.activateRfidCard()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result.isSuccess) screenNavigator.pop() else Snackbar.make(toolbar, result.error?.message.orEmpty(), Snackbar.LENGTH_LONG).show()
            })
    }
}
