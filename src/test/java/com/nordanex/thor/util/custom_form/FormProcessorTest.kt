/*
 * Creates a RegistrationController and injects it from the launched activity's screen component,
 * only to reach its formProcessor. It builds a one-row form into a plain LinearLayout and reads
 * the fields back as data, checking how conditions treat an empty number and letter case.
 */
package com.nordanex.thor.util.custom_form

import android.os.Bundle
import android.widget.LinearLayout
import backend.Backend
import com.gojuno.koptional.Some
import com.nordanex.thor.Start
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme.RegistrationFormColumn
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme.RegistrationFormColumn.ValueConditionsSchemeItem
import com.nordanex.thor.screens.registration.RegistrationController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormProcessorTest {

    @Test
    fun conditionsOnAnEmptyNumberAreUnmetAndValuesAreComparedWithoutCase() = Backend().use { backend ->
        val activity = Start.launch(backend)
        val formProcessor = RegistrationController(Bundle()).also { activity.activityComponent.screenComponent().inject(it) }.formProcessor
        // Age (inputType 2) stays empty. Discount depends on Age > 17, and Tariff becomes 'adult'
        // for Age > 17 or 'domestic' for Country == HR.
        val row = RegistrationFormRowScheme(label = "You", columns = listOf(
            RegistrationFormColumn(name = "Age", inputType = 2),
            RegistrationFormColumn(name = "Country"),
            RegistrationFormColumn(name = "Discount", dependentOn = "Age", operator = ">", comparisonValue = "17"),
            RegistrationFormColumn(name = "Tariff", valueConditions = listOf(
                ValueConditionsSchemeItem("Age", ">", "17", "adult"),
                ValueConditionsSchemeItem("Country", "==", "HR", "domestic")))))
        val fields = formProcessor.processForm(listOf(row), LinearLayout(activity), "", false, 0)
        assertTrue("a field that depends on an empty number is kept", fields.any { it.key() == "Discount" })

        fields.first { it.key() == "Country" }.setValue("hr")
        // With Age empty and Country 'hr', only the Country condition is expected to hold,
        // matching HR despite case. Discount is on the form but is expected to stay out of the
        // data.
        val data = formProcessor.getDataObject(fields).blockingFirst() as Some
        assertEquals("domestic", data.value["Tariff"])
        assertFalse(data.value.containsKey("Discount"))
    }
}
