/*
 * Lets the user choose between the subscriber and the ad-hoc registration forms. onViewBound sets
 * the translated texts and the back navigation. subscriptions loads the instance data and shows
 * the ad-hoc button and its description only when the instance names a contract type for ad-hoc
 * users. The progress view gives way to the main group once that load ends, whether it succeeded
 * or failed. Each click handler opens the registration screen with its form type.
 */
package com.nordanex.thor.screens.registration.selection_screen

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * The kind of registration: a subscriber, or an ad-hoc user where the instance has a contract type
 * for ad-hoc users.
 */
class RegistrationSelectionController : BaseController() {

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var adHocText: TextView
    lateinit var subscriberBtn: MaterialButton
    lateinit var adHocBtn: MaterialButton
    lateinit var progressView: View
    lateinit var mainGroup: View
    lateinit var toolbar: Toolbar

    override fun layoutRes() = R.layout.screen_registration_selection

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.register_btn)
        toolbar.setBackNavigation { screenNavigator.pop() }
        subscriberBtn.bindTranslate(R.string.registration_subscriber)
        adHocBtn.bindTranslate(R.string.registration_ad_hoc)
        adHocText.bindTranslate(R.string.registration_ad_hoc_desc)
    }

    /**
     * doFinally runs after success and after error, so the screen always leaves the progress view.
     * On an error the ad-hoc views keep the visibility they already had.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        instanceDataRepository.getInstanceData()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false; mainGroup.isVisible = true }
            .subscribe({ data ->
                adHocBtn.isVisible = data.contractTypeIdUsedForAdHocUsers != 0
                // The description follows the button: a contract type id of 0 hides both, and any
                // other id, such as 7, shows both.
                adHocText.isVisible = adHocBtn.isVisible
            }, Timber.Forest::e)
    )

    /**
     * Sends form type 1; the ad-hoc handler below sends 3.
     */
    fun onSubscriberClicked() = screenNavigator.goToRegistration(SUBSCRIBER_FORM_TYPE)

    fun onAdHocClicked() = screenNavigator.goToRegistration(AD_HOC_FORM_TYPE)

    private companion object {
        /** The server's registration forms: for subscribers, and for ad-hoc users. */
        const val SUBSCRIBER_FORM_TYPE = 1
        const val AD_HOC_FORM_TYPE = 3
    }
}
