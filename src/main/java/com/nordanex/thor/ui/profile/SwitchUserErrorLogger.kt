/*
 * Error callback whose instances each log a throwable through Timber at error level.
 */
package com.nordanex.thor.ui.profile

import timber.log.Timber

internal class SwitchUserErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Timber.e(throwable)
}
