package com.nordanex.thor.main

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchRunsInitializationToTheSimpleMenu() = Backend().use { backend ->
        val activity = Start.launch(backend)

        assertEquals(SimpleMenuController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        val screen = Start.screen(activity)
        assertTrue(screen, screen.contains("[Log in]") && screen.contains("[Scan a charger]"))
        assertTrue(backend.requests.contains("GET api/public/instance"))
    }

    @Test
    fun launchOpensHelpWhenOnboardingWasShownAndTheServerHasTips() = Backend(onboardingTips = true).use { backend ->
        val activity = Start.launch(backend, onboardingShown = true)

        assertEquals(OnboardingController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        assertTrue(Start.screen(activity).contains("Find a charger"))
    }
}
