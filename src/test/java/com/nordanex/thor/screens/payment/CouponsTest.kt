/*
 * Lists the signed-in user's coupons in browsing mode, first with no location and then for
 * location 7, comparing only the first line of each row.
 */
package com.nordanex.thor.screens.payment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.coupon.list.CouponListController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponsTest {

    private fun MainActivity.coupons(): List<String> {
        val list = findViewById<RecyclerView>(R.id.list)
        // Only the text before the first newline of each row, the coupon code, is compared.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString().substringBefore('\n') }
    }

    @Test
    fun theUsersCouponsAreListedAndALocationsOnlyForIt() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToCouponsList(CouponListController.Mode.BROWSING, null, null)
        Start.settle()
        assertEquals(listOf("WELCOME10", "HARBOUR5"), activity.coupons())

        // Passing location 7 narrows the list to the one coupon for that location.
        activity.screenNavigator.goToCouponsList(CouponListController.Mode.BROWSING, 7, null)
        Start.settle()
        assertEquals(listOf("HARBOUR5"), activity.coupons())
    }
}
