/*
 * Groups a form row's fields under a title in one vertical LinearLayout. addChild records each
 * field and appends its view in the same step. The title itself has no value or key and always
 * reports valid, so values and validation belong to the children.
 */
package com.nordanex.thor.util.custom_form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import io.reactivex.Single

/** A form row: its title above the views of its fields, shown or hidden together. */
class FormTitle(label: String?, context: Context, row: RegistrationFormRowScheme) :
    FormField<Any>(row.operator, row.comparisonValue, false, emptyList(), row.dependentOn) {

    private val children = mutableListOf<FormField<*>>()
    private val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // A null or blank label hides the title, but it stays first in the layout, so child views
        // always follow it.
        addView(TextView(context).apply { text = label; isVisible = !label.isNullOrBlank() })
    }

    fun addChild(field: FormField<Any>) {
        // Adding to the list and to the layout together keeps the children's order the same as
        // their views' order.
        children += field
        layout.addView(field.view())
    }

    /**
     * Returns the live list, so later addChild calls show up in it.
     */
    fun getChildren(): List<FormField<*>> = children

    override fun view(): View = layout

    override fun value(): Any? = null

    override fun isValid(): Single<FieldValidationResult> = Single.just(FieldValidationResult.newTrue())

    override fun key(): String? = null
}
