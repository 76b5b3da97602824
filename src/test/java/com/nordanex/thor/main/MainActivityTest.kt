/*
 * Exercises MainActivity end to end against a local Backend: initialisation to the simple menu,
 * the rooted-device warning, onboarding tips, pushed and tapped notifications, app links, the
 * no-network dialog and the status popup's timeouts. Tests read the router's backstack to tell
 * which controller is on top, and the fragment manager to find sheets and dialogs by tag.
 * Start.launch and Start.launchController start the activity, and Start.settle follows each action
 * so its asynchronous effects have landed before anything is asserted.
 */
package com.nordanex.thor.main

import backend.Backend
import com.nordanex.thor.Start
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.model.enums.NotificationTypes
import com.nordanex.thor.notifications.NotificationData
import com.nordanex.thor.screens.bottomsheet.BottomSheetNotificationDialog
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import com.nordanex.thor.screens.payment.invoices.PaymentBlockedBottomSheet
import com.nordanex.thor.screens.session.details.PastSessionDetailsController
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupBottomSheet
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nordanex.thor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchRunsInitializationToTheSimpleMenu() = Backend().use { backend ->
        val activity = Start.launch(backend)

        // Only the top backstack entry is checked; the instance request shows initialisation
        // reached the backend, and no dialog means no warning when no initialized version is
        // stored.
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
        // The warning is the latest dialog, and its text is read from the platform's standard
        // message view.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.warning_possibly_rooted), message.text.toString())
    }

    @Test
    fun aNewUserIsShownTheServersTipsOnceAndThenTheSimpleMenu() = Backend(onboardingTips = true).use { backend ->
        val activity = Start.launch(backend)

        assertEquals(OnboardingController::class.java, activity.getRouter().backstack.last().controller().javaClass)
        assertTrue(Start.screen(activity).contains("Find a charger"))

        // Each tap settles once, so the router has moved before screens() reads the whole
        // backstack.
        fun tap(id: Int) = activity.findViewById<View>(id).performClick().also { Start.settle(1) }
        fun screens() = activity.getRouter().backstack.map { it.controller().javaClass }
        tap(R.id.btn_skip)
        assertEquals(listOf(SimpleMenuController::class.java), screens())
        // btn_action_six on the menu opens the tips again on top of the menu, and skipping pops
        // back to it; a fresh launch on the same backend then goes straight to the menu.
        tap(R.id.btn_action_six)
        assertEquals(listOf(SimpleMenuController::class.java, OnboardingController::class.java), screens())
        tap(R.id.btn_skip)
        assertEquals(listOf(SimpleMenuController::class.java), screens())
        assertEquals(SimpleMenuController::class.java, Start.launch(backend).getRouter().backstack.last().controller().javaClass)
    }

    @Test
    fun pushedMessagesOpenTheirSheets() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // A push is a local broadcast with the action "showNotificationIntent" whose data bundle
        // carries the message type, title and body under the keys the app reads.
        fun push(type: NotificationTypes) = LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("showNotificationIntent").putExtra(NotificationData.DATA.key, Bundle().apply {
                putString("MessageType", type.value)
                putString(NotificationData.TITLE.key, "Title of ${type.name}")
                putString(NotificationData.BODY.key, "Body of ${type.name}")
            })
        )

        // Two pushes sent before settling each open their own sheet, so the second does not
        // replace the first.
        push(NotificationTypes.MARKETING)
        push(NotificationTypes.USER_PAYMENT_BLOCKED)
        Start.settle(1)

        val fragments = activity.supportFragmentManager
        assertNotNull(fragments.findFragmentByTag(BottomSheetNotificationDialog::class.java.name))
        // The payment-blocked sheet is found by its class name as tag, and its positive button
        // leads to the invoices.
        val blocked = fragments.findFragmentByTag(PaymentBlockedBottomSheet::class.java.name) as PaymentBlockedBottomSheet
        blocked.requireView().findViewById<View>(R.id.btn_positive).performClick()
        Start.settle(1)
        assertEquals(InvoicesController::class.java, activity.getRouter().backstack.last().controller().javaClass)
    }

    @Test
    fun aTappedPushMessageOpensItsScreen() = Backend().use { backend ->
        fun opened(messageType: String, extra: Pair<String, String>? = null): Class<*> {
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("MessageType", messageType)
            extra?.let { intent.putExtra(it.first, it.second) }
            return Start.launchController(backend, intent = intent).get().getRouter().backstack.last().controller().javaClass
        }

        assertEquals(InvoicesController::class.java, opened("InvoiceDocumentReady", "InvoiceId" to "501"))
        assertEquals(PastSessionDetailsController::class.java, opened("ChargingSessionVehicleIsFull", "ChargingSessionId" to "11"))
        assertEquals(CouponListController::class.java, opened("NewCouponDelivery"))
    }

    @Test
    fun aLinkToTheAppOpensItsScreenOnceInitialized() = Backend().use { backend ->
        fun link() = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.nordanex.com/coupons"))
        val controller = Start.launchController(backend, intent = link())
        val started = controller.get().getRouter().backstack.map { it.controller().javaClass }
        assertEquals(listOf(SimpleMenuController::class.java, CouponListController::class.java), started)

        // After popping to the root, resuming with the same launch intent must not open the
        // coupons again.
        controller.get().getRouter().popToRoot()
        controller.pause().resume()
        Start.settle(1)
        assertEquals(listOf(SimpleMenuController::class.java), controller.get().getRouter().backstack.map { it.controller().javaClass })

        // A new link delivered to the running activity through newIntent opens its screen once the
        // activity resumes.
        controller.pause().newIntent(link()).resume()
        Start.settle(1)

        assertEquals(CouponListController::class.java, controller.get().getRouter().backstack.last().controller().javaClass)
    }

    @Test
    fun aLostNetworkShowsTheNoNetworkDialogUntilItIsBack() = Backend().use { backend ->
        val activity = Start.launch(backend)
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)

        // Losing a network while the default network is still active must not show the dialog.
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        Start.settle()
        assertNull("another network is still active", activity.supportFragmentManager.findFragmentByTag(MainActivity.NO_NETWORK_DIALOG))

        // Once no default network is active, the same loss shows the no-network dialog, found by
        // its tag.
        connectivity.setDefaultNetworkActive(false)
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        Start.settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(MainActivity.NO_NETWORK_DIALOG))

        // Any network becoming available removes the dialog again.
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        Start.settle(1)
        assertNull(activity.supportFragmentManager.findFragmentByTag(MainActivity.NO_NETWORK_DIALOG))
    }

    @Test
    fun aLaterStatusReplacesTheTimeoutsAndTheAutoCloseOfTheStatusBefore() = Backend().use { backend ->
        val activity = Start.launch(backend)
        // Statuses are pushed straight into the value returned by the activity view model's
        // onPopupChanged.
        val statuses = activity.activityComponent.activityViewModel().onPopupChanged()
        // Null unless the popup sheet is found and added; otherwise the text of its title view.
        fun sheetTitle() = (activity.supportFragmentManager.findFragmentByTag(PopupBottomSheet::class.java.name) as PopupBottomSheet?)
            ?.takeIf { it.isAdded }?.view?.findViewById<TextView>(R.id.tv_bottom_sheet_title)?.text?.toString()

        // Trace in settle counts: the first loading status at 0, the second at 3; at 7 the sheet
        // still reads Processing, so the first status's timeout was replaced, and at 10 the second
        // has timed out into Error.
        statuses.accept(Popup.GENERAL_LOADING)
        Start.settle(3)
        statuses.accept(Popup.GENERAL_LOADING)
        Start.settle(4)
        assertEquals("Processing", sheetTitle())
        Start.settle(3)
        assertEquals("Error", sheetTitle())

        // A new loading status after the error still reads Processing 4 later, so the error's auto
        // close does not hide the status that replaced it.
        statuses.accept(Popup.GENERAL_LOADING)
        Start.settle(4)
        assertEquals("Processing", sheetTitle())
    }
}
