/*
 * Shows the terms text with its acceptance state, and offers the full document in the web view and
 * a way to disagree. The first fetch and the decline request both go through load. load stores the
 * returned document, so the read-more link and the buttons follow the latest answer from the
 * server.
 */
package com.nordanex.thor.screens.settings.terms_and_conditions

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.user.LegalDocument
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * The terms and conditions the user accepted, and when; the whole text opens in the web view, and
 * disagreeing withdraws the acceptance on the server.
 */
class TermsAndConditionsController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var progressView: View
    lateinit var contentText: TextView
    lateinit var acceptedText: TextView
    lateinit var readMoreBtn: MaterialButton
    lateinit var disagreeBtn: MaterialButton

    /**
     * The last document returned by either request, or null before any answer.
     */
    private var document: LegalDocument? = null

    override fun layoutRes() = R.layout.screen_terms_and_conditions

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.settings_terms)
        toolbar.setBackNavigation { screenNavigator.pop() }
        readMoreBtn.bindTranslate(R.string.read_more)
        disagreeBtn.bindTranslate(R.string.disagree)
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(load(duskyPrivateRepository.getLegalDocument(TERMS)))

    fun onReadMoreClicked() {
        // Does nothing until a document with a URL has loaded. The web view opens with the terms
        // title and its top bar shown.
        document?.url?.let { screenNavigator.goToWebView(WebViewInitObject(null, Uri.parse(it), R.string.settings_terms, isTopBarVisible = true)) }
    }

    fun onDisagreeClicked() {
        // The server's answer to the decline replaces the shown document, so the date and the
        // disagree button update from it.
        disposables.add(load(duskyPrivateRepository.declineTerms()))
    }

    /**
     * Errors are only logged, and the spinner is hidden either way.
     */
    private fun load(request: Single<LegalDocument>): Disposable {
        progressView.isVisible = true
        return request.observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ document ->
                this.document = document
                contentText.text = document.content
                // With no acceptance date the line says the terms are not accepted, and the
                // disagree button is hidden, since there is nothing to withdraw.
                acceptedText.text = document.acceptedOn?.let { localisationService.getFormattedLocalizedText(R.string.accepted_on, it) }
                    ?: localisationService.getLocalizedText(R.string.not_accepted)
                disagreeBtn.isVisible = document.acceptedOn != null
            }, Timber.Forest::e)
    }

    private companion object {
        const val TERMS = "terms"
    }
}
