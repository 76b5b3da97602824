package com.nordanex.thor.screens.profile

import com.nordanex.thor.model.user.UserData
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The profile tab's user: none until the server's user data is loaded. */
class ProfileViewModel @Inject constructor() {
    /**
     * Null until updateUserData is called. StateFlow keeps only the latest value and does not
     * re-emit an equal one.
     */
    private val userDataState = MutableStateFlow<UserData?>(null)

    val userData: StateFlow<UserData?> = userDataState

    fun updateUserData(userData: UserData) {
        userDataState.value = userData
    }
}
