/*
 * Chains the multi-user stream through two controller-built flatMap steps into a consumer and logs
 * errors; the casts to Any-typed functions only hold if each step accepts the previous step's
 * output.
 */
package com.nordanex.thor.ui.profile

import android.annotation.SuppressLint

import io.reactivex.ObservableSource

@Suppress("UNCHECKED_CAST", "unused", "RedundantSuppression")
@SuppressLint("CheckResult")
internal fun loadMultiUsers(controller: ProfileController) {
    controller.authRepository.multiUsersObservable()
        .flatMap(multiUsersFlatMapper(controller) as (Any) -> ObservableSource<Any>)
        .flatMap(switchUserDataFlatMapper(controller) as (Any) -> ObservableSource<Any>)
        .subscribe(
            switchUserDataConsumer(controller) as (Any) -> Unit,
            ComposeContentErrorLogger
        )
}
