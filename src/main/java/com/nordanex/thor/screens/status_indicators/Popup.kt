package com.nordanex.thor.screens.status_indicators

import androidx.annotation.StringRes

/**
 * A status to show: its type, a message given as text or as a string resource, an optional title,
 * and what to do when the sheet is closed.
 */
class Popup(
    type: PopupType,
    val textString: String? = null,
    @StringRes text: Int? = null,
    @StringRes val titleRes: Int? = null,
    onOkButton: (() -> Unit)? = null
) {
    /**
     * Constructor parameters are exposed under other names: type as popupType, text as textRes,
     * onOkButton as onDismiss.
     */
    val popupType = type
    val textRes = text
    val onDismiss = onOkButton

    companion object {
        /**
         * Shared instances with no message, title or callback.
         */
        val GENERAL_LOADING = Popup(PopupType.LOADING)
        val GENERAL_ERROR = Popup(PopupType.ERROR)
    }
}
