/*
 * Lists the pages of the running session screen. Each entry pairs a title string resource with a
 * factory, so get builds a new controller on every call.
 */
package com.nordanex.thor.base.pager

import com.bluelinelabs.conductor.Controller
import com.nordanex.thor.R
import com.nordanex.thor.screens.charging.current_v3.timings.CurrentChargingTimingsController
import javax.inject.Inject

/** The running session screen's pages, each with its tab's title. */
class PageFactory @Inject constructor() {

    private val pages = listOf(
        R.string.current_charging_tab_charging to { CurrentChargingTimingsController.newInstance() }
    )

    /**
     * An index outside the list throws, while getTitleResourceId answers 0 for it; only position 0
     * exists.
     */
    fun get(position: Int): Controller = pages[position].second()

    fun getSize() = pages.size

    @androidx.annotation.StringRes
    fun getTitleResourceId(position: Int): Int = pages.getOrNull(position)?.first ?: 0
}
