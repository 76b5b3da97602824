package com.nordanex.thor.screens.status_indicators

import androidx.annotation.DrawableRes
import com.nordanex.thor.R

/** What a status sheet reports: a failure, a success, or work in progress (with a spinner). */
enum class PopupType(val progressBarVisible: Boolean, @DrawableRes val iconRes: Int?) {
    ERROR(false, R.drawable.ic_warning),
    SUCCESS(false, R.drawable.ic_info),
    /**
     * Only LOADING shows a spinner, and it has no icon.
     */
    LOADING(true, null)
}
