package com.nordanex.thor.screens.registration

import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.R
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.model.dialog.AlertDialogData
import com.nordanex.thor.model.schemes.registration.RegistrationFormScheme
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/** Where the registration stands: the server's form once loaded, whether a request runs, and the page reached. */
@ScreenScope
class RegistrationViewModel @Inject constructor() {

    /**
     * Starts as loading, with no form, until loadForm answers.
     */
    data class RegistrationState(
        val loading: Boolean = true,
        val formData: RegistrationFormScheme? = null,
        val contractTypeFilter: Int = 0,
        val page: RegistrationFormPage = RegistrationFormPage.FORM
    )

    /**
     * createDefault means the relay always has a value, so the !! in state holds.
     */
    private val stateRelay = BehaviorRelay.createDefault(RegistrationState())
    private val dialogRelay = BehaviorRelay.createDefault(AlertDialogData(null, R.string.accept_btn, R.string.decline_btn))

    /**
     * A snapshot; every update is a copy of it with some fields changed.
     */
    val state: RegistrationState get() = stateRelay.value!!

    fun registrationState(): Observable<RegistrationState> = stateRelay

    fun registrationStateUpdated(): Consumer<RegistrationState> = stateRelay

    /** The consent to ask for; the first value is a placeholder that the screen skips. */
    fun dialog(): Observable<AlertDialogData> = dialogRelay

    fun dialogUpdated(): Consumer<AlertDialogData> = dialogRelay
}

enum class RegistrationFormPage { FORM, SUCCESSFUL_FINISH }
