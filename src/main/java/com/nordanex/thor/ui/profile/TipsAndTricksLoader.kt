/*
 * Fetches onboarding tips for the instance's default UI culture and sets a Compose flag saying
 * whether any exist.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.runtime.MutableState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class TipsAndTricksLoader(
    private val controller: ProfileController,
    private val showTipsAndTricksState: MutableState<Boolean>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The request runs on the IO scheduler and its result is handled on the Android main
        // thread, where the state is written. A failure is only logged and leaves the flag as it
        // was. subscribe returns at once, so invoke finishes before the tips arrive.
        controller.duskyPublicRequester
            .getOnboardingItems(controller.instanceData.defaultUiCulture)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                TipsListHandler(showTipsAndTricksState),
                ErrorLogger(Timber.Forest)
            )
    }
}
