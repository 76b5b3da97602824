/*
 * Lists the coupons PaymentRequester returns, optionally narrowed to the location and connector
 * ids stored in the arguments, with one text row per coupon and a no-data message when the list is
 * empty. newInstance writes each id only when it is non-null, and subscriptions reads an id back
 * only when its key is present.
 */
package com.nordanex.thor.screens.coupon.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.payment.PaymentRequester
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's coupons from the server, those for a location or connector when it is given them. */
class CouponListController(args: Bundle) : BaseController(args) {

    enum class Mode { BROWSING }

    @Inject
    lateinit var paymentRequester: PaymentRequester

    override fun layoutRes() = R.layout.screen_coupon_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(hr.tht.espots.R.id.toolbar).setNavigationOnClickListener { router.popCurrentController() }
        view.findViewById<TextView>(hr.tht.espots.R.id.tv_message).bindTranslate(R.string.no_data)
        view.findViewById<RecyclerView>(hr.tht.espots.R.id.list).layoutManager = LinearLayoutManager(view.context)
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        paymentRequester.getCoupons(args.getLong("locationId").takeIf { args.containsKey("locationId") },
            args.getLong("connectorId").takeIf { args.containsKey("connectorId") })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ coupons ->
                view.findViewById<RecyclerView>(hr.tht.espots.R.id.list).adapter =
                    TextListAdapter(coupons.map { listOfNotNull(it.code, it.description, it.validUntil).joinToString("\n") })
                // Shown only for an empty list and hidden as soon as any coupon arrives.
                view.findViewById<TextView>(hr.tht.espots.R.id.tv_message).isVisible = coupons.isEmpty()
            }, Timber.Forest::e)
    )

    companion object {
        fun newInstance(mode: Mode, locationId: Long?, connectorId: Long?) = CouponListController(Bundle().apply {
            // The mode is kept by its enum name.
            putString("mode", mode.name)
            locationId?.let { putLong("locationId", it) }
            connectorId?.let { putLong("connectorId", it) }
        })
    }
}
