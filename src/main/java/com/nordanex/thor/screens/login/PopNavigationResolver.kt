package com.nordanex.thor.screens.login

import com.nordanex.thor.ui.ScreenNavigator
import java.io.Serializable

/** Where the login screen goes once the user is signed in: back to the screen that opened it. */
class PopNavigationResolver : Serializable {
    /**
     * Serializable so it can travel in the login screen's arguments.
     */
    fun resolve(screenNavigator: ScreenNavigator) {
        screenNavigator.pop()
    }
}
