/*
 * Fetches the privacy policy document and shows its text along with the date the user accepted it.
 * A button scrolls the text back to the top.
 */
package com.nordanex.thor.screens.settings.privacypolicy

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The privacy policy and when the user accepted it. */
class SettingsPrivacyPolicyController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var progressView: View
    lateinit var scrollView: ScrollView
    lateinit var contentText: TextView
    lateinit var acceptedText: TextView
    lateinit var fabScrollToTop: FloatingActionButton

    override fun layoutRes() = R.layout.screen_settings_privacy_policy

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.settings_privacy_policy)
        toolbar.setBackNavigation { screenNavigator.pop() }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getLegalDocument(PRIVACY_POLICY)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ document ->
                contentText.text = document.content
                // Without an acceptance date the line is set to null and shows nothing. Otherwise
                // the date is filled into the localized accepted_on text.
                acceptedText.text = document.acceptedOn?.let { localisationService.getFormattedLocalizedText(R.string.accepted_on, it) }
            }, Timber.Forest::e)
    )

    /**
     * Scrolls smoothly to the top-left corner of the scroll view.
     */
    fun onScrollTopFabClicked() = scrollView.smoothScrollTo(0, 0)

    private companion object {
        const val PRIVACY_POLICY = "privacyPolicy"
    }
}
