/*
 * Loads one past session, whose id is read from the arguments, and fills the summary views with
 * it. The loaded session is kept in a field so the dispute and invoice handlers can use it, and
 * both do nothing until the load has succeeded. The spinner is hidden when the request ends either
 * way, and a failure puts its message into errorText. Labels are bound through bindTranslate in
 * onViewBound before the data arrives.
 */
package com.nordanex.thor.screens.session.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.bodies.support.AddTicketMetadata
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.enums.SupportCategoriesEnum
import com.nordanex.thor.model.session.PastSession
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.downloaders.InvoiceDownloader
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.LabeledTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * A session's summary: where and when, energy and power, the price with its coupon and discount; a
 * ticket can be opened about it, and its invoice downloaded once there is one.
 */
class PastSessionDetailsController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var invoiceDownloader: InvoiceDownloader

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var progressView: View
    lateinit var couponImage: ImageView
    lateinit var dividerImage: ImageView
    lateinit var errorText: TextView
    lateinit var locationNameText: TextView
    lateinit var addressText: TextView
    lateinit var startChargingDateText: TextView
    lateinit var ltvStart: LabeledTextView
    lateinit var ltvDuration: LabeledTextView
    lateinit var ltvChargingType: LabeledTextView
    lateinit var ltvEnergyCharged: LabeledTextView
    lateinit var ltvCoupon: LabeledTextView
    lateinit var ltvMaxPower: LabeledTextView
    lateinit var couponDescriptionText: TextView
    lateinit var ltvFullPrice: LabeledTextView
    lateinit var ltvDiscount: LabeledTextView
    lateinit var totalCostLabelText: TextView
    lateinit var totalCostText: TextView
    lateinit var couponText: TextView
    lateinit var disputeBtn: MaterialButton
    lateinit var invoiceBtn: MaterialButton

    /**
     * Null until show runs, which is what lets onDisputeClicked and onDownloadInvoiceClicked
     * return early before the data is in.
     */
    private var session: PastSession? = null

    override fun layoutRes() = R.layout.screen_past_session_details

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.nav_sessions)
        toolbar.setBackNavigation { screenNavigator.pop() }
        bindTranslate(R.string.session_start) { ltvStart.label = it }
        bindTranslate(R.string.duration) { ltvDuration.label = it }
        bindTranslate(R.string.session_charging_type) { ltvChargingType.label = it }
        bindTranslate(R.string.energy_consumed) { ltvEnergyCharged.label = it }
        bindTranslate(R.string.session_coupon) { ltvCoupon.label = it }
        bindTranslate(R.string.power) { ltvMaxPower.label = it }
        bindTranslate(R.string.session_full_price) { ltvFullPrice.label = it }
        bindTranslate(R.string.session_discount) { ltvDiscount.label = it }
        totalCostLabelText.bindTranslate(R.string.session_total_cost)
        disputeBtn.bindTranslate(R.string.session_dispute)
        invoiceBtn.bindTranslate(R.string.session_invoice)
    }

    /**
     * The id comes from the bundle built by newInstance under SESSION_ID_KEY.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getPastSession(args.getLong(SESSION_ID_KEY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe(::show) { errorText.text = it.message; errorText.isVisible = true }
    )

    private fun show(session: PastSession) {
        this.session = session
        locationNameText.text = session.locationName
        addressText.text = session.address
        startChargingDateText.text = session.startedAt
        ltvStart.text = session.startedAt.orEmpty()
        ltvDuration.text = session.duration.orEmpty()
        ltvChargingType.text = session.chargingType.orEmpty()
        // Missing values leave the field empty. 12.345 becomes "12.35 kWh" with two decimals, and
        // the max power below keeps one, so 22.04 reads "22.0 kW". Both use the default locale's
        // decimal mark.
        ltvEnergyCharged.text = session.energyKwh?.let { "%.2f kWh".format(it) }.orEmpty()
        ltvMaxPower.text = session.maxPowerKw?.let { "%.1f kW".format(it) }.orEmpty()
        ltvFullPrice.text = session.fullPrice.orEmpty()
        ltvDiscount.text = session.discount.orEmpty()
        totalCostText.text = session.totalCost
        // The four coupon views are shown or hidden together, only when the session has a coupon.
        listOf(couponImage, ltvCoupon, couponText, couponDescriptionText).forEach { it.isVisible = session.coupon != null }
        ltvCoupon.text = session.coupon.orEmpty()
        couponText.text = session.coupon
        couponDescriptionText.text = session.couponDescription
        // The button is hidden without an invoice, and the click handler checks for the invoice
        // again.
        invoiceBtn.isVisible = session.invoice != null
    }

    fun onDisputeClicked() {
        val session = session ?: return
        // The new ticket starts in the charging-problems category, carrying this session's
        // location id and session id as metadata.
        screenNavigator.goToAddSupportTicket(NavigateToAddTicketBody("", SupportCategoriesEnum.PROBLEMS_DURING_CHARGING,
            AddTicketMetadata(locationId = session.locationId, sessionId = session.id)))
    }

    fun onDownloadInvoiceClicked() {
        val invoice = session?.invoice ?: return
        // The invoice's id, year and number identify the file, and the download's handle joins the
        // screen's disposables.
        disposables.add(invoiceDownloader.download(invoice.id, invoice.year, invoice.number))
    }

    companion object {
        private const val SESSION_ID_KEY = "sessionId"

        /**
         * Stores the id under the same key that subscriptions reads back.
         */
        fun newInstance(sessionId: Long) = PastSessionDetailsController(Bundle().apply { putLong(SESSION_ID_KEY, sessionId) })
    }
}
