package com.nordanex.thor.screens.support.root

/** Where support is: the operator's external support page when enabled, else the tickets. */
data class SupportRootInitObj(val externalSupportEnabled: Boolean, val externalSupportLink: String)
