package com.nordanex.thor.screens.coupon.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController

/** The user's coupons. No coupons come from the server yet, so the list says there is no data. */
class CouponListController(args: Bundle) : BaseController(args) {

    enum class Mode { BROWSING }

    override fun layoutRes() = R.layout.screen_coupon_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(hr.tht.espots.R.id.toolbar).setNavigationOnClickListener { router.popCurrentController() }
        view.findViewById<TextView>(hr.tht.espots.R.id.tv_message).bindTranslate(R.string.no_data)
    }

    companion object {
        fun newInstance(mode: Mode, locationId: Long?, connectorId: Long?) = CouponListController(Bundle().apply {
            putString("mode", mode.name)
            locationId?.let { putLong("locationId", it) }
            connectorId?.let { putLong("connectorId", it) }
        })
    }
}
