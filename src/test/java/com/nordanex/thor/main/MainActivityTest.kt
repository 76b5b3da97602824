package com.nordanex.thor.main

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import android.widget.TextView
import com.nordanex.thor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchRunsInitializationToTheSimpleMenu() = Backend().use { backend ->
        val activity = Start.launch(backend)

        assertEquals(SimpleMenuController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        val screen = Start.screen(activity)
        assertTrue(screen, screen.contains("[Log in]") && screen.contains("[Scan a charger]"))
        assertTrue(backend.requests.contains("GET api/public/instance"))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun laterLaunchesWarnWhenTheDeviceMayBeRooted() = Backend().use { backend ->
        BootstrapPreferences(RuntimeEnvironment.getApplication()).updateInitializedVersionCode(336)
        ShadowBuild.setTags("test-keys")
        val activity = Start.launch(backend)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.warning_possibly_rooted), message.text.toString())
    }

    @Test
    fun launchOpensHelpWhenOnboardingWasShownAndTheServerHasTips() = Backend(onboardingTips = true).use { backend ->
        val activity = Start.launch(backend, onboardingShown = true)

        assertEquals(OnboardingController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        assertTrue(Start.screen(activity).contains("Find a charger"))
    }
}
