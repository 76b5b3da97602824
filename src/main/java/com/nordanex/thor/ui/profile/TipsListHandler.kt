/*
 * Sets the tips flag to true when the fetched onboarding list has at least one item and to false
 * when it is empty.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import com.nordanex.thor.model.OnboardingTip

internal class TipsListHandler(
    private val showTipsAndTricksState: MutableState<Boolean>
) : (List<OnboardingTip>) -> Unit {

    override fun invoke(items: List<OnboardingTip>) {
        showTipsAndTricksState.value = items.isNotEmpty()
    }
}
