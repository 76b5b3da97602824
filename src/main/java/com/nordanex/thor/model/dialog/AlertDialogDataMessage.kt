package com.nordanex.thor.model.dialog

import androidx.annotation.StringRes

/** An alert to show: a message and its buttons, as string resources; null leaves a button out. */
data class AlertDialogDataMessage(
    @StringRes val titleOrMessage: Int,
    @StringRes val okBtn: Int,
    @StringRes val cancelBtn: Int?,
    val onOk: (() -> Unit)?
)
