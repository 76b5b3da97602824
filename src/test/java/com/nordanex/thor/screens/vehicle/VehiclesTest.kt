/*
 * Exercises the vehicle list and edit screens for a signed-in user. Picking a catalogue model
 * fills in the capacity, and saving adds the vehicle to the list. Reopening the vehicle shows the
 * stored range, and removing it empties the list. A save without a model gets a snackbar instead.
 * tap clicks a view and settles with the default wait.
 */
package com.nordanex.thor.screens.vehicle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.nordanex.thor.R
import com.nordanex.thor.Start
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.views.MaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehiclesTest {

    /**
     * Returns each laid-out row of the list as a TextView; a list with no rows gives an empty
     * result.
     */
    private fun MainActivity.vehicles(): List<TextView> {
        val list = findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick().also { Start.settle() }

    @Test
    fun aVehicleAddedFromTheCatalogueIsListedUntilRemoved() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToVehicles()
        Start.settle()
        // Passing null opens the edit screen for a new vehicle rather than an existing one.
        activity.screenNavigator.goToVehicleEdit(null)
        Start.settle()
        Start.type(activity.findViewById<MaterialSpinner<*>>(R.id.spinner_year), "Volta City (2023)")
        // The capacity is filled in from the chosen model and shown as a decimal string.
        assertEquals("52.0", activity.findViewById<TextView>(R.id.et_capacity).text.toString())
        Start.type(activity.findViewById(R.id.et_range), "300")
        activity.tap(R.id.btn_save)

        assertEquals(listOf("Volta City (2023)"), activity.vehicles().map { it.text.toString() })
        activity.vehicles()[0].performClick()
        Start.settle()
        // The range was typed as 300 and is read back as 300.0, so it was stored as a number and
        // formatted again.
        assertEquals("300.0", activity.findViewById<TextView>(R.id.et_range).text.toString())
        activity.tap(R.id.btn_remove)

        // emptyList equals any empty list, so this passes once no rows are laid out.
        assertEquals(emptyList<TextView>(), activity.vehicles())
    }

    @Test
    fun aVehicleWithoutAModelIsRefusedByTheServer() = Backend().use { backend ->
        val activity = Start.launch(backend)
        Start.signIn(activity, "driver@example.com", "secret")
        activity.screenNavigator.goToVehicleEdit(null)
        Start.settle()
        activity.findViewById<View>(R.id.btn_save).performClick()
        // Only one second is settled before the snackbar text is read.
        Start.settle(1)

        assertEquals("Choose a model", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
