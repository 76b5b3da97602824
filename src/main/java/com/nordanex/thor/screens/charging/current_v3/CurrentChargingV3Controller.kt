/*
 * Shows a running charging session as a tabbed screen: a ViewPager whose pages are child
 * controllers supplied by an injected page factory, with stop and helpdesk buttons that are
 * visible only on the first tab. The pager adapter is built once in init and reused on each view
 * binding. Stopping asks for confirmation in a bottom sheet and then hands off to the presenter.
 * Any view-model charger-error emission after its first opens a force-stop alert that also goes to
 * the presenter. Each dialog waits until all its translated labels arrive together from
 * localisationService.
 */
package com.nordanex.thor.screens.charging.current_v3

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.base.pager.PageFactory
import com.nordanex.thor.data.formatters.UnitFormatter
import com.nordanex.thor.database.prefs.SettingsPreferences
import com.nordanex.thor.databinding.ScreenCurrentChargingV3Binding
import com.nordanex.thor.screens.bottomsheet.BottomSheetAlertDialog
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.TealiumHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.parcelize.Parcelize

/**
 * Built from a bundle; newInstance is the path that stores the parcelable init data under
 * CURRENT_CHARGING_V3_INIT_OBJ_KEY.
 */
class CurrentChargingV3Controller(bundle: Bundle) :
    BaseBindingController<ScreenCurrentChargingV3Binding>(bundle) {

    @Inject
    internal lateinit var screenNavigator: ScreenNavigator

    @Inject
    internal lateinit var presenter: CurrentChargingV3Presenter

    @Inject
    internal lateinit var viewModel: CurrentChargingV3ViewModel

    @Inject
    internal lateinit var unitFormatter: UnitFormatter

    @Inject
    internal lateinit var pageFactory: Provider<PageFactory>

    @Inject
    internal lateinit var settingsPreferences: SettingsPreferences

    override val layoutRes: Int = R.layout.screen_current_charging_v3

    //region Binding
    private lateinit var pagerAdapter: RouterPagerAdapter

    /**
     * The adapter only reads pageFactory inside its overridden methods, so building it here needs
     * no injected field yet, and the same instance is reattached every time the view is bound.
     */
    init {
        setupPagerAdapter()
    }


    override fun setupViewBinding(
        inflater: LayoutInflater, container: ViewGroup
    ) = ScreenCurrentChargingV3Binding.inflate(inflater, container, false)

    override fun onViewBound(binding: ScreenCurrentChargingV3Binding) {
        super.onViewBound(binding)

        // The adapter is set before setupWithViewPager so the tabs are created from the adapter's
        // page count.
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewmodel = viewModel
        binding.controller = this


        // Tab labels are always taken for exactly positions 0, 1 and 2, independent of the count
        // that getSize reports.
        binding.tabsTranslations = listOf(
            pageFactory.get().getTitleResourceId(0),
            pageFactory.get().getTitleResourceId(1),
            pageFactory.get().getTitleResourceId(2)
        )

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 makes both buttons VISIBLE; any other position, for example selecting tab
            // 2, sets both to GONE.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    binding.btnStopCharging.visibility = View.GONE
                    binding.btnHelpdesk.visibility = View.GONE
                } else {
                    binding.btnStopCharging.visibility = View.VISIBLE
                    binding.btnHelpdesk.visibility = View.VISIBLE
                }
            }
        })
        // With a limit of 2, every other page stays within range of the current one when there are
        // three pages, so switching tabs keeps their child views alive.
        binding.viewPager.offscreenPageLimit = 2

        setupLocalisation()
    }

    private fun setupLocalisation() {
        // Each callback sets its own button's text and then asks the button container to
        // rearrange, passing the just-updated button first.
        localisationService.bindTranslation(R.string.nav_support) {
            binding.btnHelpdesk.text = it
            binding.fButtons.rearrangeButtonsIfNeeded(binding.btnHelpdesk, binding.btnStopCharging)
        }
        localisationService.bindTranslation(R.string.stop) {
            binding.btnStopCharging.text = it
            binding.fButtons.rearrangeButtonsIfNeeded(binding.btnStopCharging, binding.btnHelpdesk)
        }

    }

    override fun subscriptions(view: View): Array<Disposable> {
        // After the first value is skipped, every later emission starts a fresh zip of three
        // translations. That inner subscription goes into disposables, not into the array returned
        // below.
        val forceStopDialogs = viewModel.stopChargingChargerError()
            .skip(1)    //we are only interested in ViewModel update after the setup.
            .subscribe { _ ->
                disposables.add(
                    Single
                        .zip(
                            localisationService.getTranslation(R.string.force_stop_charging_message),
                            localisationService.getTranslation(R.string.cancel_btn),
                            localisationService.getTranslation(R.string.confirm),
                            Function3<String, String, String, Triple<String, String, String>> { message, cancelLbl, confLbl ->
                                Triple(
                                    message,
                                    cancelLbl,
                                    confLbl
                                )
                            }
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { (desc, cancel, conf) ->
                                val alert = AlertDialog.Builder(context)
                                // Confirm forwards to presenter.onForceStopChargingClicked, while
                                // cancel only dismisses the dialog.
                                alert.setMessage(desc)
                                    .setPositiveButton(conf) { dlg, which ->
                                        presenter.onForceStopChargingClicked()
                                    }
                                    .setNegativeButton(cancel) { dlg, which ->
                                        dlg.dismiss()
                                    }
                                    .create().show()
                            },
                            { it.printStackTrace() }
                        )

                )
            }
        return arrayOf(
            forceStopDialogs
        )
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The listener is set on attach and cleared on detach, so navigation clicks are handled
        // only while the view is attached.
        binding.appBar.toolbar.setNavigationOnClickListener {
            onNavigationClicked()
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        binding.appBar.toolbar.setNavigationOnClickListener(null)
    }
    //endregion

    private fun setupPagerAdapter() {
        pagerAdapter = object : RouterPagerAdapter(this) {

            // A router that already has a root is left untouched, so a restored page keeps its
            // backstack. Only an empty router gets a new controller from pageFactory for that
            // position.
            override fun configureRouter(router: Router, position: Int) {
                if (!router.hasRootController()) {
                    router.setRoot(RouterTransaction.with(pageFactory.get().get(position)))
                }
            }

            override fun getPageTitle(
                position: Int
            ): CharSequence? {
                // The adapter returns no titles; the visible tab text comes from tabsTranslations
                // in the binding.
                return null
            }

            // The page count is read from a freshly provided factory on each call.
            override fun getCount(): Int = pageFactory.get().getSize()

            // Starting at -1 means the first setPrimaryItem call always passes the position check
            // below.
            private var mCurrentPosition = -1;

            override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
                super.setPrimaryItem(container, position, obj)

                // The position is recorded only once the root controller of that page's router has
                // a view. If the view does not exist yet, the stored position is left unchanged so
                // a later call retries.
                if (position != mCurrentPosition) {
                    val fragment =
                        pagerAdapter.getRouter(position)?.backstack?.get(0)?.controller()
                    if (fragment?.view != null) {
                        mCurrentPosition = position
                    }
                }
            }
        }
    }

    //region Handling
    fun onNavigationClicked() {
        // The exit event is tracked before navigation pops the stack back to its root.
        TealiumHelper.trackEvent(context, TealiumHelper.Event.CHARGING_SESSION_EXIT)

        screenNavigator.popToRoot()
    }

    fun onStopCharging() {
        // The four translations are packed in order into an array, which the success handler
        // destructures as title, description, cancel label and confirm label.
        disposables.add(
            Single
                .zip(
                    localisationService.getTranslation(R.string.stop_charging_dialog_title),
                    localisationService.getTranslation(R.string.stop_charging_dialog_desc),
                    localisationService.getTranslation(R.string.cancel_btn),
                    localisationService.getTranslation(R.string.confirm),
                    Function4<String, String, String, String, Array<String>> { title, desc, cancelLbl, confLbl -> arrayOf(title, desc, cancelLbl, confLbl) }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (title, desc, nope, conf) ->
                        val bottomSheet = BottomSheetAlertDialog(
                            BottomSheetAlertDialog.Companion.Severity.IMPORTANT,
                            title = title,
                            desc = desc,
                            okBtnTxt = conf,
                            nokBtnTxt = nope
                        )
                        // The positive callback is registered on the host activity's support
                        // fragment manager before the sheet is shown. It tracks the stop event and
                        // then calls presenter.onStopChargingClicked. The host activity must be an
                        // AppCompatActivity or the cast throws.
                        BottomSheetAlertDialog.registerPositiveCallback(
                            (this.activity as AppCompatActivity).supportFragmentManager
                        ) {
                            TealiumHelper.trackEvent(
                                context,
                                TealiumHelper.Event.CHARGING_SESSION_STOP
                            )
                            presenter.onStopChargingClicked()
                        }
                        // The sheet is shown using the dialog class name as its fragment tag.
                        bottomSheet.show(
                            (this.activity as AppCompatActivity).supportFragmentManager,
                            BottomSheetAlertDialog::class.java.name
                        )
                    },
                    { it.printStackTrace() }
                )
        )
    }

    fun onSupportClicked() {
        // Support handling is left entirely to the presenter.
        presenter.onSupportClicked()
    }

    /**
     * Carries the limits flag into the controller's bundle; Parcelize generates the Parcelable
     * implementation needed for putParcelable.
     */
    @Parcelize
    data class CurrentChargingV3InitData(
        val areLimitsEnabled: Boolean
    ): Parcelable

    //endregion

    companion object {
        const val CURRENT_CHARGING_V3_INIT_OBJ_KEY = "CURRENT_CHARGING_V3_INIT_OBJ_KEY"

        /**
         * A new Bundle is created for each instance, holding only the init data under the
         * companion key.
         */
        fun newInstance(initData: CurrentChargingV3InitData) = CurrentChargingV3Controller(Bundle().apply {
            this.putParcelable(CURRENT_CHARGING_V3_INIT_OBJ_KEY, initData)
        })
    }

    override fun onDestroyView(view: View) {
        // Adds nothing beyond the base class's view teardown.
        super.onDestroyView(view)
    }

}
