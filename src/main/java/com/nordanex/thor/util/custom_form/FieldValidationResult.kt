package com.nordanex.thor.util.custom_form

import com.nordanex.thor.localisation.LocalisationService
import io.reactivex.Single

/** A field's validity, with the message to show when it is not valid. */
class FieldValidationResult(val valid: Boolean, val error: (LocalisationService) -> Single<String>) {
    companion object {
        /**
         * A passing result, made fresh on each call, whose message is an empty text.
         */
        fun newTrue() = FieldValidationResult(true) { Single.just("") }
    }
}
