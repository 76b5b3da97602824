/*
 * Checks the profile form, whose fields are found by their hint labels rather than by id. One test
 * shows that the values are filled in and that edits are saved into backend.profiles. The other
 * shows that invalid input gets per-field errors and no POST is sent. openProfile signs in before
 * navigating to the profile, and save clicks btn and settles before anything is read.
 */
package com.nordanex.thor.screens.profile

import android.view.View
import android.view.ViewGroup
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileControllerTest {

    private fun openProfile(backend: Backend) = Start.launch(backend).also {
        Start.signIn(it, "driver@example.com", "secret")
        it.screenNavigator.goToProfile()
        Start.settle()
    }

    /**
     * Walks the view tree depth first and collects each TextInputLayout without descending into
     * it, so the fields come back in layout order.
     */
    private fun View.fields(): List<TextInputLayout> = when (this) {
        is TextInputLayout -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).fields() }
        else -> emptyList()
    }

    /**
     * single throws unless exactly one field has this hint, so a duplicate or renamed label fails
     * the lookup.
     */
    private fun MainActivity.field(label: String) = findViewById<View>(R.id.layout_form).fields().single { it.hint == label }

    private fun MainActivity.save() {
        findViewById<View>(R.id.btn).performClick()
        Start.settle()
    }

    @Test
    fun theUsersDataIsShownAndSavedThroughTheServersForm() = Backend().use { backend ->
        val activity = openProfile(backend)
        assertEquals("Dora", activity.field("First name").editText!!.text.toString())

        Start.type(activity.field("Last name").editText!!, "Horvat")
        // Country is typed on the layout itself rather than on its edit text, unlike the other
        // fields.
        Start.type(activity.field("Country"), "Slovenia")
        activity.save()

        val saved = backend.profiles.values.single()
        assertEquals("Horvat", saved["LastName"])
        // The backend stores the country as a number, not as the typed name. Casting to Number and
        // comparing as a double accepts either an integer or a floating value from the map.
        assertEquals(2.0, (saved["Country"] as Number).toDouble(), 0.0)
    }

    @Test
    fun invalidValuesAreRefusedByTheFormsRules() = Backend().use { backend ->
        val activity = openProfile(backend)
        Start.type(activity.field("First name").editText!!, "")
        Start.type(activity.field("Phone").editText!!, "call me")
        activity.save()

        assertEquals("This field is required", activity.field("First name").error)
        assertEquals("Invalid value", activity.field("Phone").error)

        // Thirty-one characters pass the required check but exceed the length rule. The phone is
        // now valid, so only First name keeps an error.
        Start.type(activity.field("First name").editText!!, "D".repeat(31))
        Start.type(activity.field("Phone").editText!!, "+385 91 123 4567")
        activity.save()

        assertEquals("Too long", activity.field("First name").error)
        assertEquals(null, activity.field("Phone").error)
        // Neither save reaches the server, because each attempt still had at least one invalid
        // field.
        assertFalse(backend.requests.any { it.startsWith("POST api/user/me") })
    }
}
