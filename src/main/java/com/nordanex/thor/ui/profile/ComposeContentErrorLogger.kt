/*
 * Error handler object that logs any throwable at error level through Timber.
 */
package com.nordanex.thor.ui.profile

import timber.log.Timber

internal object ComposeContentErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Timber.e(throwable)
}
