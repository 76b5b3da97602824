/*
 * Logs each throwable it receives at error level through the given Timber forest.
 */
package com.nordanex.thor.ui.profile

import timber.log.Timber

internal class ErrorLogger(
    private val forest: Timber.Forest
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        forest.e(t)
    }
}
