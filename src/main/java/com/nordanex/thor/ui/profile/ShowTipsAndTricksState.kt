/*
 * Factory whose every call returns a new, separate Boolean state starting at false.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowTipsAndTricksState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
