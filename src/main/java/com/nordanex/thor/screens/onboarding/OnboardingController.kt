/*
 * Help screen listing onboarding tips. The culture comes first from LocalisationService and is
 * used to fetch the tips from DuskyPublicRequester. Each tip is flattened to one text row for
 * TextListAdapter. Binding the view also records in BootstrapPreferences that onboarding was
 * shown. The in-onboarding flag, set by newInstance, decides whether skipping goes on to the menu
 * or pops back.
 */
package com.nordanex.thor.screens.onboarding

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_public.DuskyPublicRequester
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** Help: the operator's onboarding tips; skipping leaves for the menu, or back where help was opened. */
class OnboardingController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPublicRequester: DuskyPublicRequester

    @Inject
    lateinit var bootstrapPreferences: BootstrapPreferences

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var root: ConstraintLayout
    lateinit var tipsList: RecyclerView
    lateinit var loadingView: View
    lateinit var skipButton: MaterialButton

    /**
     * This is false when newInstance was not used, because getBoolean defaults to false, and
     * skipping then pops.
     */
    private val isInOnboarding get() = args.getBoolean(IN_ONBOARDING_KEY)

    override fun layoutRes() = R.layout.screen_onboarding

    override fun onViewBound(view: View) {
        tipsList.layoutManager = LinearLayoutManager(view.context)
        skipButton.bindTranslate(R.string.ok_btn)
        // The flag is set as soon as the view is bound, whether or not the tips load.
        bootstrapPreferences.wasOnboardingShown = true
    }

    /**
     * Only the first culture value is taken, so a later language change does not reload the tips.
     * doFinally hides the loading view on success and on error.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        localisationService.culture().firstOrError()
            .flatMap { duskyPublicRequester.getOnboardingItems(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { loadingView.isVisible = false }
            .subscribe({ tips ->
                tipsList.adapter = TextListAdapter(tips.map { listOfNotNull(it.title, it.text).joinToString("\n") })
            }, Timber.Forest::e)
    )

    fun onSkipClicked() {
        if (isInOnboarding) screenNavigator.goToSimpleMenu() else screenNavigator.pop()
    }

    companion object {
        private const val IN_ONBOARDING_KEY = "inOnboarding"

        fun newInstance(isInOnboarding: Boolean) =
            OnboardingController(Bundle().apply { putBoolean(IN_ONBOARDING_KEY, isInOnboarding) })
    }
}
