/*
 * Opens the languages screen for a signed-in user, picks the second row and checks both the app's
 * texts and the culture the backend stores for that user.
 */
package com.nordanex.thor.screens.languages

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguagesControllerTest {

    @Test
    fun choosingALanguageChangesTheTextsAndTheUsersLanguage() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToLanguages()
        Start.settle()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The rows are the list's laid-out children, each a TextView holding one language name.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("English", "Hrvatski"), rows.map { it.text.toString() })

        rows[1].performClick()
        Start.settle()

        assertEquals("Skeniraj punjač", activity.findViewById<TextView>(R.id.btn_action_one).text.toString())
        // single() requires exactly one user culture recorded by the backend, and it must contain
        // hr-HR.
        assertTrue(backend.cultures.values.single().contains("hr-HR"))
    }
}
