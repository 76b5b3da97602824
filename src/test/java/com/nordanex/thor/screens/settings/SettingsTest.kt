/*
 * Checks two settings screens for a signed-in user. A notification switch turned on is posted to
 * the server and reads back checked when the screen is opened again. The terms screen shows when
 * they were accepted until the user disagrees. openNotificationSettings opens settings, taps its
 * first entry and returns each laid-out row as a Switch.
 */
package com.nordanex.thor.screens.settings

import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun signedIn(backend: Backend) = Start.launch(backend).also { Start.signIn(it, "driver@example.com", "secret") }

    private fun MainActivity.openNotificationSettings(): List<Switch> {
        screenNavigator.goToSettings()
        Start.settle(1)
        // The first row of the settings list leads to the notification switches.
        findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        Start.settle()
        val list = findViewById<RecyclerView>(R.id.list_settings)
        return (0 until list.childCount).map { list.getChildAt(it) as Switch }
    }

    @Test
    fun aNotificationSettingIsSavedOnTheServer() = Backend().use { backend ->
        val activity = signedIn(backend)
        // single fails unless exactly one switch carries this text.
        val offers = activity.openNotificationSettings().single { it.text == "News and offers" }
        assertEquals(false, offers.isChecked)
        offers.performClick()
        Start.settle()
        // Pops to the root before reopening, so the later check reads a newly opened notification
        // screen rather than the toggled view.
        activity.screenNavigator.popToRoot()
        Start.settle(1)

        assertTrue(backend.requests.contains("POST api/users/me/settings"))
        assertEquals(true, activity.openNotificationSettings().single { it.text == "News and offers" }.isChecked)
    }

    @Test
    fun theTermsShowWhenTheyWereAcceptedUntilTheUserDisagrees() = Backend().use { backend ->
        val activity = signedIn(backend)
        activity.screenNavigator.goToTermsAndConditions()
        Start.settle()
        val accepted = activity.findViewById<TextView>(R.id.tv_accepted_on)
        assertEquals("Accepted on 2026-01-15", accepted.text.toString())

        activity.findViewById<TextView>(R.id.btn_disagree).performClick()
        Start.settle()
        // The same TextView reference is read again, so the disagree click changed it in place.
        assertEquals("Not accepted", accepted.text.toString())
    }
}
