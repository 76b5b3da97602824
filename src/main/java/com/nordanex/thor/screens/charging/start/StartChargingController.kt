/*
 * Shows a charger looked up by the code passed in its arguments and lets the user start it. The
 * view only draws what StartChargingPresenter pushes through its charger, error and waiting
 * relays, and button clicks go back to the presenter, which also decides when to open the running
 * session. A lookup is requested in onViewBound only while the charger relay is still empty, so a
 * view that is bound again reuses the charger already found. The subscriptions then redraw from
 * the last values the relays replay.
 */
package com.nordanex.thor.screens.charging.start

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.model.bodies.support.AddTicketMetadata
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.enums.SupportCategoriesEnum
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** The charger a code found: where it is and its tariff, with the button that starts it. */
class StartChargingController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var presenter: StartChargingPresenter

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var root: View
    lateinit var toolbar: Toolbar
    lateinit var infoText: TextView
    lateinit var errorMessageText: TextView
    lateinit var supportBtn: MaterialButton
    lateinit var actionBtn: MaterialButton
    lateinit var loadingView: ProgressBar
    lateinit var poiImage: ImageView
    lateinit var poiGroup: Group
    lateinit var poiDescText: TextView
    lateinit var poiTitleText: TextView
    lateinit var continueButton: MaterialButton
    lateinit var visitPageFab: FloatingActionButton
    lateinit var startChargingGroup: Group
    lateinit var lottieAnimation: LottieAnimationView

    private lateinit var bottomSheet: StartChargingBottomSheetUiManager

    override fun layoutRes() = R.layout.screen_start_charging

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.start_charging)
        toolbar.setBackNavigation { screenNavigator.pop() }
        actionBtn.bindTranslate(R.string.start_charging)
        actionBtn.setOnClickListener { presenter.onStartClicked() }
        supportBtn.bindTranslate(R.string.nav_support)
        continueButton.bindTranslate(R.string.continue_btn)
        bottomSheet = StartChargingBottomSheetUiManager(view)
        // The relay keeps the last charger, so this skips a second lookup when the view is
        // rebuilt; the !! holds because newInstance always stores the code.
        if (!presenter.charger.hasValue()) presenter.load(args.getString(CODE_KEY)!!)
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        presenter.charger.observeOn(AndroidSchedulers.mainThread()).subscribe { charger ->
            loadingView.isVisible = false
            // Null rows are dropped, and the power row is never null. For example, a null
            // chargingType with maxPower 22.0 gives " 22 kW", which is trimmed to "22 kW".
            infoText.text = listOfNotNull(charger.locationName, charger.evse, "${charger.chargingType ?: ""} ${"%.0f".format(charger.maxPower)} kW".trim(),
                charger.tariff).joinToString("\n")
            bottomSheet.showStart(true)
        },
        presenter.error.observeOn(AndroidSchedulers.mainThread()).subscribe {
            loadingView.isVisible = false
            errorMessageText.text = it
            errorMessageText.isVisible = true
            supportBtn.isVisible = true
        },
        presenter.waiting.filter { it }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            errorMessageText.isVisible = false
            bottomSheet.showWaiting()
        }
    )

    fun onSupportClicked() {
        val charger = presenter.charger.value
        // charger is null if no charger has been found yet, for example after an error, and the
        // ticket is then sent without a location id.
        screenNavigator.goToAddSupportTicket(NavigateToAddTicketBody("", SupportCategoriesEnum.PROBLEMS_DURING_CHARGING,
            AddTicketMetadata(locationId = charger?.locationId)))
    }

    /** Once the session runs, continue opens it. */
    fun onContinueClicked() {
        if (presenter.currentSession != null) presenter.goToCurrentCharging()
    }

    companion object {
        private const val CODE_KEY = "code"

        fun newInstance(code: String) = StartChargingController(Bundle().apply { putString(CODE_KEY, code) })
    }
}
