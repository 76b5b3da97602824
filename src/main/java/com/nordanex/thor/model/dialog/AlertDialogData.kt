/*
 * Turns a dialog whose buttons are string resources into one with translated texts, asking the
 * localisation service for both at once.
 */
package com.nordanex.thor.model.dialog

import androidx.annotation.StringRes
import com.nordanex.thor.localisation.LocalisationService
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/** A dialog of the server's [message] with buttons named by string resources; [getLocalised] translates them. */
data class AlertDialogData(val message: String?, @StringRes val okBtn: Int, @StringRes val cancelBtn: Int) {

    data class AlertDialogDataLocalised(val message: String?, val ok: String?, val cancel: String?)

    /**
     * Emits once both translations have arrived; if either fails, the result fails. The message
     * passes through untranslated.
     */
    fun getLocalised(localisationService: LocalisationService): Single<AlertDialogDataLocalised> = Single.zip(
        localisationService.getTranslation(okBtn), localisationService.getTranslation(cancelBtn),
        BiFunction { ok: String, cancel: String -> AlertDialogDataLocalised(message, ok, cancel) })
}
