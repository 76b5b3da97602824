package com.nordanex.thor.util

import android.net.Uri
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.ui.ScreenNavigator
import javax.inject.Inject
import timber.log.Timber

/** Opens the screen an in-app link names by its last path segment: `coupons` or `help`. */
class DeeplinkHandler @Inject constructor(private val screenNavigator: ScreenNavigator) {

    fun handleInternalUri(uri: Uri) {
        // Only the last segment is matched, exactly and case-sensitively, so any path ending in
        // "coupons" opens the list; a link without a path is logged.
        when (uri.lastPathSegment) {
            "coupons" -> screenNavigator.goToCouponsList(CouponListController.Mode.BROWSING, null, null)
            "help" -> screenNavigator.goToHelp(isInOnboarding = false)
            else -> Timber.w("No screen for link %s", uri)
        }
    }
}
