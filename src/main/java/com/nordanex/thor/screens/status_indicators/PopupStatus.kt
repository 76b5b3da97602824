package com.nordanex.thor.screens.status_indicators

/** The status a sheet opens with, and the one it turns to if the work takes too long. */
data class PopupStatus(val initialStatus: Popup, val errorStatus: Popup?)
