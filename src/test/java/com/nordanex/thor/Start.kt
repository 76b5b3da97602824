package com.nordanex.thor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import backend.Backend
import com.budiyev.android.codescanner.CodeScanner
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.di.AppModule
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.ui.home.BottomNavController
import com.nordanex.thor.ui.home.HomeController
import com.nordanex.thor.ui.home.LocationClickListener
import com.nordanex.thor.ui.scan.ScanController
import com.nordanex.thor.views.MaterialSpinner
import java.util.concurrent.TimeUnit
import keystore.AndroidKeyStoreStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): starts the backend stand-in, launches the app from its launcher
 * activity as the host does, prints the screen it reaches, then taps each of -Dtaps (comma-separated
 * view id names, texts or a field's hint, or pin:NAME for the map's pin of a location; an entry id=text types text into that field, MAILED_CODE standing for the code of the
 * last password reset e-mail; Compose screens are read and
 * tapped by their texts and tags) and prints the screen after each tap; -Dscan=CODE shows the code to
 * the camera when the scanner is open. -Donboarding starts with a server that has onboarding
 * tips (-Donboarding=shown: as a user who has seen them); -Duser=EMAIL signs in as the
 * backend stand-in's account through the login screen; -Dswitching lets the instance switch accounts; -Dlog prints the
 * app's log.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    /** Reads and taps the Compose screens by their semantics. */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Set before launch, so the app's start is logged too.
        if (System.getProperty("log") != null) ShadowLog.stream = System.out
        // use closes the backend when the run ends, also when a tap throws.
        Backend(onboardingTips = System.getProperty("onboarding") != null).use { backend ->
            if (System.getProperty("switching") != null) backend.instance["isAccountSwitchingEnabled"] = true
            // This must be known before launch, since the preference is written before the
            // activity is built.
            val activity = launch(backend, onboardingShown = System.getProperty("onboarding") == "shown")
            System.getProperty("user")?.let { signIn(activity, it, backend.passwordOf(it)) }
            // The camera permission is granted so that the scanner opens without asking.
            shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            var code = System.getProperty("scan")
            fun print() = println(screen(activity) + composeTexts().joinToString("") { "\n$it" } + mapPins(activity).orEmpty())
            fun scanWhenScanning() {
                // The code is shown only once, the first time the scanner is on top; clearing it
                // keeps later checks from showing it again.
                if (code == null || activity.getRouter().backstack.lastOrNull()?.controller() !is ScanController) return
                println("camera sees '$code'")
                CodeScanner.show(code!!).also { code = null; settle() }
                print()
            }
            print()
            // Blank entries, such as those from an empty property or a trailing comma, are
            // skipped.
            System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { tap ->
                scanWhenScanning()
                val name = tap.trim().substringBefore('=')
                // The activity's views are searched first, then those of a showing dialog.
                val view = find(activity.window.decorView, name, activity)
                    ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, name, activity) }
                // A pin: entry goes to the map even when a view matched. With no view found, the
                // Compose screens are tried; '=' types, anything else clicks.
                println("tap '$tap': " + when {
                    tap.startsWith(PIN) -> tapPin(activity, tap.removePrefix(PIN))
                    view == null -> composeTap(tap.trim())
                    // MAILED_CODE becomes the newest reset code, or empty text when none was
                    // mailed.
                    tap.contains('=') -> "typed".also { type(view, tap.substringAfter('=').replace(MAILED_CODE, backend.resetCodes.values.lastOrNull().orEmpty())); settle(1) }
                    else -> "done".also { view.performClick(); settle() }
                })
                print()
            }
            // The last tap may have opened the scanner.
            scanWhenScanning()
        }
    }

    /** The home's map as the app injects it, while the home is shown. */
    private fun map(activity: MainActivity) = (activity.getRouter().backstack.lastOrNull()?.controller() as? BottomNavController)
        ?.let { HomeController().also { activity.activityComponent.screenComponent().inject(it) } }

    /**
     * test() subscribes and takes the last state emitted; no state gives null.
     */
    private fun pins(map: HomeController) = map.locationsViewModel.locationsState().test().values().lastOrNull()?.locations

    /** The locations that the home's map would draw as pins (the map draws nothing under Robolectric). */
    private fun mapPins(activity: MainActivity) = map(activity)?.let(::pins)?.let { "\nmap pins: " + it.joinToString { pin -> pin.name } }

    /** Taps the map's pin of that name and then its card, as the map would hand it to the home. */
    private fun tapPin(activity: MainActivity, name: String): String {
        val map = map(activity) ?: return "no map"
        val pin = pins(map)?.find { it.name == name } ?: return "no such pin"
        LocationClickListener(map)(pin)
        settle()
        return "done"
    }

    /** The texts and tags (as #tag) of the Compose screens shown. */
    private fun composeTexts(): List<String> = runCatching {
        // Matches every node in the unmerged tree, so texts inside buttons are listed too. Without
        // Compose content this throws, and the list is empty.
        compose.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.TestTag)?.let { "#$it" })
        }
    }.getOrDefault(emptyList())

    /** Taps the Compose node of that tag or text, or types into the one of the tag before '='. */
    private fun composeTap(tap: String): String = runCatching {
        val name = tap.substringBefore('=')
        val matcher = hasTestTag(name) or hasText(name)
        // A tag inside a button (an icon's) is found in the unmerged tree.
        val merged = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
        // With several matches the first is used; with none this throws, and the result is "no
        // such view".
        val node = compose.onAllNodes(matcher, useUnmergedTree = !merged).onFirst()
        // Scrolling fails for a node outside a scrollable container, and the tap goes ahead
        // anyway.
        runCatching { node.performScrollTo() }
        if (tap.contains('=')) node.performTextInput(tap.substringAfter('=')) else node.performClick()
        settle()
        if (tap.contains('=')) "typed" else "done"
    }.getOrDefault("no such view")

    companion object {
        /** Typed as a field's text, it stands for the code that the backend stand-in's last password reset e-mail brought. */
        private const val MAILED_CODE = "MAILED_CODE"

        /** Before a location's name, a tap of the map's pin. */
        private const val PIN = "pin:"

        /** Installs the device stand-ins, points the app at [backend] and runs it to its first screen. */
        fun launch(backend: Backend, onboardingShown: Boolean = false): MainActivity = launchController(backend, onboardingShown).get()

        // The key store and the base URL must be in place before the activity is built.
        fun launchController(backend: Backend, onboardingShown: Boolean = false, intent: Intent? = null): ActivityController<MainActivity> {
            AndroidKeyStoreStandIn.install()
            System.setProperty(AppModule.BASE_URL_PROPERTY, backend.baseUrl)
            val application = org.robolectric.RuntimeEnvironment.getApplication()
            // The user declined location once, so the map centres on the instance's default place.
            shadowOf(application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
            // commit, not apply, so the value is written before the activity reads it.
            if (onboardingShown) application.getSharedPreferences("bootstrap", 0).edit().putBoolean("onboardingShown", true).commit()
            // setup takes the activity to resumed and visible; settle then lets its first loads
            // run.
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle() }
        }

        /** Signs in through the app's login screen, from the simple menu. */
        fun signIn(activity: MainActivity, email: String, password: String) {
            activity.findViewById<View>(R.id.btn_login).performClick()
            // One second lets the login screen open before its fields are looked up.
            settle(1)
            activity.findViewById<TextView>(R.id.tv_email).text = email
            activity.findViewById<TextView>(R.id.tv_password).text = password
            activity.findViewById<View>(R.id.btn_login).performClick()
            settle()
        }

        /** Types [text] into a text field, or picks the item of that text in a spinner. */
        fun type(view: View, text: String) {
            // Any other view must be a TextView, or the cast throws.
            if (view !is MaterialSpinner<*>) return run { (view as TextView).text = text }
            val items = (view.editText as AutoCompleteTextView).adapter
            // With no item of that text the index is -1, which selects nothing.
            view.selectObjectById((0 until items.count).indexOfFirst { items.getItem(it).toString() == text })
        }

        /** Lets the main looper and the background work run for a few seconds of app time. */
        fun settle(seconds: Int = 5) = repeat(seconds * 10) {
            // Each round waits 50 ms of real time for background threads and advances the looper
            // by 100 ms, so 5 seconds take 50 rounds.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }

        fun screen(activity: MainActivity): String {
            // The top controller's class name heads the output; an empty backstack gives null.
            val top = activity.getRouter().backstack.lastOrNull()?.controller()?.javaClass?.simpleName
            val sheet = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            return "== $top ==\n" + texts(activity.window.decorView).joinToString("\n") +
                sheet?.let { "\n-- sheet --\n" + texts(it).joinToString("\n") }.orEmpty()
        }

        // Hidden views and their children are left out. Button is checked before TextView, since a
        // Button is a TextView.
        private fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is Button -> listOf("[${view.text}]")
            view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun find(view: View, tap: String, activity: Activity): View? {
            // A name that is a resource id is looked up only by id, never as text; 0 means no such
            // id.
            val id = activity.resources.getIdentifier(tap, "id", activity.packageName)
            if (id != 0) return view.findViewById<View>(id)?.takeIf { it.isShown }
            if (view is TextView && view.isShown && view.text.toString().trim() == tap) return view
            // A field found by its hint gives its edit text, so typing goes into it.
            if (view is TextInputLayout && view.isShown && view.hint?.toString() == tap) return view.editText
            // Depth first: the first match in child order wins.
            return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), tap, activity) } }
        }
    }
}
