package com.nordanex.thor.screens.no_network

/** Asked to check the connection again. */
fun interface NetworkInterface {
    /**
     * Called by the no-connection sheet's button, which does not close the sheet itself.
     */
    fun onRetry()
}
