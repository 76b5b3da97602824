/*
 * Drives charging flows from the QR scanner against a local Backend: starting a session from a
 * scanned charger, reopening and force-stopping a running one, scanning a charger again, tariffs
 * and the server's refusals. scanner signs in, grants the camera and opens the scanner from the
 * menu; scanAndStart and stop wrap the scan, start and confirmed-stop steps the tests repeat.
 * CodeScanner.show feeds a code as if it had been scanned, and a Compose rule reaches the manual
 * code entry through test tags.
 */
package com.nordanex.thor.screens.charging

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import backend.Backend
import com.budiyev.android.codescanner.CodeScanner
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.charging.current_v3.CurrentChargingV3Controller
import com.nordanex.thor.screens.charging.start.StartChargingController
import com.nordanex.thor.screens.pricing.TariffsBreakdownController
import com.nordanex.thor.screens.session.details.PastSessionDetailsController
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ChargingTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The controller on top of the router's backstack, used to tell which screen is showing.
     */
    private fun MainActivity.top() = getRouter().backstack.last().controller()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Signed in, on the scanner from the menu's Scan. */
    private fun scanner(backend: Backend): MainActivity {
        val activity = Start.launch(backend)
        // Camera permission is granted before the menu's Scan is tapped.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.findViewById<View>(R.id.btn_action_one).performClick()
        Start.settle(1)
        return activity
    }

    private fun MainActivity.scanAndStart(code: String) {
        CodeScanner.show(code)
        Start.settle()
        findViewById<View>(R.id.btn_action).performClick()
        Start.settle()
    }

    /** Stop, and confirm in the sheet that asks. */
    private fun MainActivity.stop() {
        // Stop opens a confirming dialog; its positive button is tapped, and the long settle gives
        // the stop and the summary screen time to arrive.
        findViewById<View>(R.id.btn_stop_charging).performClick()
        Start.settle(1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        Start.settle(10)
    }

    @Test
    fun aScannedChargerStartsARunningSessionWhoseStopShowsItsSummary() = Backend().use { backend ->
        val activity = scanner(backend)
        CodeScanner.show("HR*NDX*E7001")
        Start.settle()
        assertEquals(StartChargingController::class.java, activity.top().javaClass)
        // The info text starts with the location name, the charger code and the connector's power,
        // one per line.
        assertTrue(activity.text(R.id.tv_info).startsWith("Harbour Garage\nHR*NDX*E7001\nAC 11 kW"))

        activity.findViewById<View>(R.id.btn_action).performClick()
        Start.settle()
        assertEquals(CurrentChargingV3Controller::class.java, activity.top().javaClass)
        val energy = activity.text(R.id.tv_simple_energy)
        // After settling 24 the energy text differs, so the running screen keeps refreshing its
        // values.
        Start.settle(24)
        assertNotEquals(energy, activity.text(R.id.tv_simple_energy))

        activity.stop()
        assertEquals(PastSessionDetailsController::class.java, activity.top().javaClass)
        assertEquals("Harbour Garage", activity.text(R.id.tv_location_name))
        // After the stop two entries remain on the backstack, with the summary on top.
        assertEquals(2, activity.getRouter().backstackSize)
    }

    @Test
    fun theMenusRunningSessionOpensAndItsChargerThatDoesNotAnswerIsStoppedByForce() = Backend().use { backend ->
        val activity = scanner(backend)
        activity.scanAndStart("HR*NDX*E8002")
        activity.getRouter().popToRoot()
        Start.settle(1)
        // A 500 on onlineData makes the refresh fail with an HttpException within 5 seconds, while
        // the cached running session is kept; clearing the failures lets the later calls succeed.
        backend.failures["api/users/me/onlineData"] = 500
        activity.onlineDataService.refreshChargingSessions {}.test().awaitDone(5, TimeUnit.SECONDS).assertError(HttpException::class.java)
        assertEquals("a failed refresh keeps the running session", 1, activity.onlineDataService.currentChargingSessions().blockingFirst().size)
        backend.failures.clear()
        // The menu's view_charging_background view opens the running session.
        activity.findViewById<View>(R.id.view_charging_background).performClick()
        Start.settle()
        assertEquals(CurrentChargingV3Controller::class.java, activity.top().javaClass)
        activity.stop()

        assertEquals(PastSessionDetailsController::class.java, activity.top().javaClass)
        // Stopping this session ends in a POST to forceStop for session 821, which the request log
        // must show.
        assertTrue(backend.requests.contains("POST api/charging/forceStop/821"))
    }

    @Test
    fun aRunningSessionOpensWhenItsChargerIsScannedAgainAndItsTariffFromTheTimingsPage() = Backend().use { backend ->
        val activity = scanner(backend)
        activity.scanAndStart("HR*NDX*E7001")
        // While E7001 is charging, scanning E8001 offers a new start there, but scanning E7001
        // again opens its running session instead.
        activity.screenNavigator.goToQrScanner()
        Start.settle(1)
        CodeScanner.show("HR*NDX*E8001")
        Start.settle()
        assertEquals(StartChargingController::class.java, activity.top().javaClass)
        activity.screenNavigator.goToQrScanner()
        Start.settle(1)
        CodeScanner.show("HR*NDX*E7001")
        Start.settle()
        assertEquals(CurrentChargingV3Controller::class.java, activity.top().javaClass)

        // The pricing link on the running screen opens the tariff breakdown, whose text lists the
        // energy price.
        activity.findViewById<View>(R.id.vild_show_pricing).performClick()
        Start.settle()
        assertEquals(TariffsBreakdownController::class.java, activity.top().javaClass)
        assertTrue(Start.screen(activity).contains("Energy: 0.40 EUR/kWh"))
    }

    @Test
    fun theServersRefusalsAreShown() = Backend().use { backend ->
        val activity = scanner(backend)
        // Manual entry is reached through Compose nodes found by their test tags.
        compose.onNodeWithTag("enter_code_manually").performClick()
        Start.settle(1)
        compose.onNodeWithTag("evse_id").performTextInput("HR*NDX*E9999")
        compose.onNodeWithTag("confirm").performClick()
        Start.settle()
        // The server's refusal for an unknown code is shown in tv_error_msg.
        assertEquals("No charger has the code HR*NDX*E9999", activity.text(R.id.tv_error_msg))

        // A second user starts a session on E8001 straight over HTTP with their own token, so the
        // connector is busy when the driver tries it.
        val token = backend.signIn("rider@example.com")["access_token"]
        (URL(backend.baseUrl + "api/charging/start").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("Authorization", "Bearer $token")
            outputStream.write("""{"evse":"HR*NDX*E8001","connectorId":811,"chargePointId":81}""".toByteArray())
            assertEquals(200, responseCode)
        }
        activity.screenNavigator.goToStartCharging("HR*NDX*E8001")
        Start.settle()
        activity.findViewById<View>(R.id.btn_action).performClick()
        Start.settle()
        // A refused start keeps the start screen on top.
        assertEquals("The connector is in use", activity.text(R.id.tv_error_msg))
        assertEquals(StartChargingController::class.java, activity.top().javaClass)
    }
}
