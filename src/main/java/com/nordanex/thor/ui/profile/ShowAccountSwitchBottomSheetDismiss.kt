/*
 * Dismiss callback that, when invoked, passes the held bottom-sheet state and false to
 * setShowAccountSwitchBottomSheet.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowAccountSwitchBottomSheetDismiss(
    private val showAccountSwitchBottomSheetState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setShowAccountSwitchBottomSheet(showAccountSwitchBottomSheetState, false)
}
