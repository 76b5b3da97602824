/*
 * Drives the charging-session screen by binding the injected view model to the layout and pushing
 * its streams onto views on the main thread: power values go to the gauge, charging status to the
 * status banner and roaming session data to the roaming panel. The pricing row is set up once from
 * the session state: it looks up the location, checks whether the session's connector has tariffs,
 * and wires navigation to the tariff breakdown. It then stops listening for session states. A
 * self-restarting CountDownTimer animates the simple-view separator until onDestroyView cancels
 * it.
 */
package com.nordanex.thor.screens.charging.current_v3.timings

import android.graphics.drawable.TransitionDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.formatters.UnitFormatter
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.databinding.ScreenCurrentChargingV3TimingsBinding
import com.nordanex.thor.screens.pricing.TariffBreakdownRequirements
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.ui.shared.theme.setNordanexGradientBackground
import com.nordanex.thor.util.TealiumHelper
import com.nordanex.thor.util.extensions.addOnPropertyChanged
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

class CurrentChargingTimingsController :
    BaseBindingController<ScreenCurrentChargingV3TimingsBinding>() {

    @Inject lateinit var viewModel: CurrentChargingTimingsViewModel
    @Inject lateinit var presenter: CurrentChargingTimingsPresenter
    @Inject lateinit var unitFormatter: UnitFormatter
    @Inject lateinit var duskyPrivateRepository: DuskyPrivateRepository
    @Inject lateinit var locationRepository: LocationRepository
    @Inject lateinit var screenNavigator: ScreenNavigator
    override val layoutRes = R.layout.screen_current_charging_v3_timings

    /**
     * Kept apart from the shared disposables so the pricing setup can end its own session-state
     * subscription from inside its inner callback. It is also disposed in onDestroyView.
     */
    private var showPricingDisposable: Disposable? = null
    /**
     * Each restart of the separator loop overwrites this field, so it always refers to the running
     * timer, and cancelling it stops the loop.
     */
    private var separatorTimer: CountDownTimer? = null

    override fun setupViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ScreenCurrentChargingV3TimingsBinding =
        ScreenCurrentChargingV3TimingsBinding.inflate(inflater, container, false)

    /**
     * The view model and controller are assigned to the binding before setupShowPricing and the
     * separator animation run. Both of those read views through the binding.
     */
    override fun onViewBound(binding: ScreenCurrentChargingV3TimingsBinding) {
        super.onViewBound(binding)

        binding.viewmodel = viewModel
        binding.controller = this
        setupShowPricing()

        binding.gaugeLayout.setNordanexGradientBackground()
        animateSimpleMenuSeparator()

        // TODO: check with others, if minPower should really be hardcoded to 0
        binding.vcvaChargingViewAdvanced.setMinPower("0")
    }

    /**
     * Every stream that touches views is moved to the main thread first. chargingStats is an
     * observable property, so it is followed through a property-change callback instead.
     */
    override fun subscriptions(view: View): Array<Disposable?> = arrayOf(
        addOnPropertyChanged(viewModel.chargingStats) { sender ->
            binding.vcvaChargingViewAdvanced.chargingState = sender.get()
        },
        viewModel.maxPower().observeOn(AndroidSchedulers.mainThread()).subscribe { power ->
            binding.vcvaChargingViewAdvanced.setMaxPower("%.1f".format(power))
        },
        viewModel.chargingState().observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            if (state != CurrentChargingStatus.NORMAL) {
                // Any status other than NORMAL shows the banner. FAULT gets the warning icon and
                // every other non-normal status gets the info icon.
                binding.clStatus.visibility = View.VISIBLE
                binding.ivStatusIcon.setImageResource(
                    if (state == CurrentChargingStatus.FAULT)
                        R.drawable.ic_warning
                    else
                        R.drawable.ic_info
                )

                binding.tvStatusMsg.bindTranslate(state.titleRes)
            } else {
                binding.clStatus.visibility = View.GONE
            }
            // This runs for every status, NORMAL included, so the banner colour always matches the
            // latest state.
            setChargingStatusColor(state)
        },
        viewModel.roamingSessionData.observeOn(AndroidSchedulers.mainThread()).subscribe { data ->
            val consumedEnergy = data.energyConsumed
            // A row is shown only for a non-empty value, and the separator follows the added-range
            // row. For example, energy "12 kWh" with a null range shows the energy row and hides
            // both the separator and the range row.
            val addedRange = data.rangeAdded
            binding.roamingView.layoutConsumedEnergy.root.visibility =
                if (consumedEnergy.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.roamingView.separator.visibility =
                if (addedRange.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.roamingView.layoutAddedRange.root.visibility =
                if (addedRange.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.roamingView.layoutConsumedEnergy.root.visibility =
                if (consumedEnergy.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Text is written for any non-null value. An empty string is written too, but its row
            // is already hidden.
            if (consumedEnergy != null) {
                binding.roamingView.layoutConsumedEnergy.tvConsumedEnergy.text =
                    consumedEnergy
            }
            if (addedRange != null) {
                binding.roamingView.layoutAddedRange.tvAddedRange.text = addedRange
            }

            // The full roaming description is used only when both values are null. An empty string
            // still counts as present, so energy "" with a null range selects the limited
            // description.
            val roamingDesc =
                if (consumedEnergy == null && addedRange == null)
                    R.string.current_charging_roaming_desc
                else
                    R.string.current_charging_roaming_limited_desc
            binding.roamingView.tvRoamingText.bindTranslate(roamingDesc)
        }
    )

    private fun setupShowPricing() {
        // Each emitted session state starts a location lookup, added to the shared disposables. A
        // failed lookup is only logged through Timber and leaves the session-state subscription
        // active.
        showPricingDisposable = viewModel.chargingSessionState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                disposables.add(locationRepository.getLocation(state.locationId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ location ->
                        val hasTariff = location.chargePoints
                            .flatMap { it.evses }
                            .flatMap { it.connectors }
                            .find { it.id == state.connectorId }
                            ?.tariffs
                            ?.isNotEmpty()

                            ?: false
                        // hasTariff is false when no connector with the session's connectorId
                        // exists or when its tariff list is empty, and in both cases the row is
                        // hidden.
                        binding.vildShowPricing.root.visibility =
                          if (!hasTariff) View.GONE else View.VISIBLE
                        binding.vildShowPricing.root.setOnClickListener {
                            // The breakdown screen receives the session's connector and charge
                            // point ids and the location id converted to a string.
                            screenNavigator.goToTariffsBreakdown(
                                TariffBreakdownRequirements(
                                    state.connectorId,
                                    state.chargePointId,
                                    state.locationId.toString()
                                )
                            )
                        }
                        // Once the row is configured, later session states no longer trigger
                        // further location lookups.
                        showPricingDisposable?.dispose()
                    }, Timber.Forest::e))
            }
    }

    fun animateSimpleMenuSeparator() {
        // The timer lasts 6000 ms with a 3000 ms interval, so onTick runs at the start and at
        // about 3 s. Each tick runs a 3000 ms transition, alternating forward and reverse.
        separatorTimer = object : CountDownTimer(6000, 3000) { //ticks every 3 sec
            // The toggle belongs to one timer instance and starts false, so each restarted cycle
            // begins with a forward transition.
            var toggle = false
            override fun onTick(millisUntilFinished: Long) {
                // The separator's background must be a TransitionDrawable, or this cast throws.
                val animation = binding.viewCurrentChargingSimple.viewSepparator.background
                        as TransitionDrawable
                if (toggle) animation.reverseTransition(3000) else animation.startTransition(3000)
                toggle = !toggle
            }

            override fun onFinish() {
                // Starting a fresh timer on finish keeps the separator animating until the view
                // is destroyed, which cancels the current timer.
                animateSimpleMenuSeparator() } //recursively calls itself in a loop to infinity
        }.start()
    }

    override fun onDestroyView(view: View) {
        // The timer is cancelled and the pricing subscription disposed before the base class tears
        // the view down.
        separatorTimer?.cancel()
        showPricingDisposable?.dispose()
        super.onDestroyView(view)
    }

    private fun setChargingStatusColor(status: CurrentChargingStatus) {
        // The colour comes from the status's own colour resource, and the gauge gradient is
        // reapplied afterwards.
        binding.clStatus.setBackgroundColor(ContextCompat.getColor(context, status.colorRes))
        binding.gaugeLayout.setNordanexGradientBackground()
    }

    fun toggleAdvancedView(isChecked: Boolean) {
        // The analytics event is sent on every toggle, whether it switches to advanced or to
        // simple.
        TealiumHelper.trackEvent(context, TealiumHelper.Event.CHARGING_SESSION_ADVANCED_VIEW)
        if (isChecked)
            viewModel.chargingGaugeViewMode.set(CurrentChargingViewMode.ADVANCED)
        else
            viewModel.chargingGaugeViewMode.set(CurrentChargingViewMode.SIMPLE)
    }

    companion object {
        /**
         * newInstance returns a fresh controller, whose injected fields are still unset at that
         * point.
         */
        fun newInstance() = CurrentChargingTimingsController()
    }
}
