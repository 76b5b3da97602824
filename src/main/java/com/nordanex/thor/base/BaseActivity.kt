/*
 * Base activity that hosts Conductor controllers. onCreate builds the activity's component,
 * injects, inflates the subclass's layout, attaches a router to its `container` view and
 * subscribes to the activity view model's streams for alerts, status sheets and Braintree
 * payments. The root screen is set only when the router has none already. All subscriptions go
 * into one composite that onDestroy clears.
 */
package com.nordanex.thor.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.braintreepayments.api.DropInClient
import com.nordanex.thor.R
import com.nordanex.thor.base.initializer.Initializer
import com.nordanex.thor.di.ActivityComponent
import com.nordanex.thor.di.Injector
import com.nordanex.thor.main.BraintreePaymentResponse
import com.nordanex.thor.model.dialog.AlertDialogDataMessage
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupBottomSheet
import com.nordanex.thor.screens.status_indicators.PopupStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** An activity whose screens are Conductor controllers in the layout's `container`. */
abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var initializer: Initializer

    /**
     * Assigned at the start of each onCreate; reading it before then throws, since it is lateinit.
     */
    lateinit var activityComponent: ActivityComponent
        private set

    /**
     * Protected so subclasses can add their own subscriptions; cleared in onDestroy.
     */
    protected val disposables = CompositeDisposable()

    private lateinit var router: Router

    /**
     * The status sheet currently shown, or null once it has been dismissed through popupDismiss.
     */
    private var popup: PopupBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before injection and before super.onCreate, so the component is initialised
        // before anything else in onCreate runs.
        activityComponent = (application as MyApplication).appComponent.activityComponent().create(this)
        Injector.inject(this)
        super.onCreate(savedInstanceState)
        // Must come before attachRouter, because the layout returned by layoutRes has to contain
        // the ViewGroup with id `container` that the router is attached to.
        setContentView(layoutRes())
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.container), savedInstanceState)
        val viewModel = activityComponent.activityViewModel()
        disposables.addAll(
            viewModel.alertDialog().subscribe(::showAlert),
            viewModel.popup().observeOn(AndroidSchedulers.mainThread()).subscribe(::showPopup),
            viewModel.popupState().observeOn(AndroidSchedulers.mainThread()).subscribe(::showPopupState),
            viewModel.popupDismiss().observeOn(AndroidSchedulers.mainThread()).filter { it }.subscribe {
                // Only true values pass the filter; the sheet is dismissed without a state check
                // and the reference dropped, so the next status opens a fresh sheet.
                popup?.dismissAllowingStateLoss()
                popup = null
            },
            viewModel.braintreePaymentRequest().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The response reports success as result != null, and carries both the result and
                // the error on to the view model.
                DropInClient().launch(it.request) { result, error ->
                    viewModel.onBraintreePaymentResponse().accept(BraintreePaymentResponse(result != null, result, error))
                }
            }
        )
        // On recreation Conductor restores the saved back stack into the router, so initialScreen
        // is only used on a fresh start.
        if (!router.hasRootController()) router.setRoot(RouterTransaction.with(initialScreen()))
    }

    override fun onBackPressed() {
        // The router pops its own stack first; the default back behaviour runs only when it did
        // not consume the event.
        if (!router.handleBack()) super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Throws until onCreate has attached the router.
     */
    fun getRouter(): Router = router

    private fun showAlert(alert: AlertDialogDataMessage) {
        // The negative button is added only when cancelBtn is not null, and it just closes the
        // dialog; onOk runs only if it is set.
        AlertDialog.Builder(this)
            .setMessage(alert.titleOrMessage)
            .setPositiveButton(alert.okBtn) { _, _ -> alert.onOk?.invoke() }
            .apply { alert.cancelBtn?.let { setNegativeButton(it, null) } }
            .show()
    }

    /** A status goes to the sheet shown, or opens a new one; a loading status that lasts too long turns into an error. */
    private fun showPopup(status: Popup) {
        // When popup is null or no longer added, the elvis falls back to opening a new sheet with
        // PopupStatus(status, Popup.GENERAL_ERROR).
        popup?.takeIf { it.isAdded }?.newStatus(status) ?: showPopupState(PopupStatus(status, Popup.GENERAL_ERROR))
    }

    /** A new status sheet, in place of the one shown. */
    private fun showPopupState(state: PopupStatus) {
        // Dismissing first keeps one sheet at a time; the state-loss variant avoids an
        // IllegalStateException when this runs after the state was saved.
        popup?.dismissAllowingStateLoss()
        popup = PopupBottomSheet(activityComponent.localisationService(), state).also { it.show(supportFragmentManager, PopupBottomSheet::class.java.name) }
    }

    @LayoutRes
    abstract fun layoutRes(): Int

    /**
     * Only read when the router has no root controller.
     */
    abstract fun initialScreen(): Controller

    abstract fun onTokenReady(token: String)
}
