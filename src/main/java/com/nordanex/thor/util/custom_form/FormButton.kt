/*
 * Renders a form column as a clickable button inside its own container, opening the column's href
 * in a web view when it is a valid URL. It holds no value and no key, and always reports itself
 * valid, so it only contributes visibility and navigation to the form.
 */
package com.nordanex.thor.util.custom_form

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import com.nordanex.thor.R
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.google.android.material.button.MaterialButton
import io.reactivex.Single

class FormButton(
    context: Context,
    column: RegistrationFormRowScheme.RegistrationFormColumn,
    screenNavigator: ScreenNavigator
) :
    FormField<Unit>(
        operator = column.operator,
        comparisonValue = column.comparisonValue,
        isReadonly = column.isReadonly,
        valueConditionals = column.valueConditions,
        conditionKey = column.dependentOn
    ) {
    private val button: MaterialButton

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_form_material_button, FrameLayout(context), true)

        button = view.findViewById(R.id.btn)
        // Replaces the shared layout id with a unique one, so several buttons in one form do not
        // carry the same id.
        button.id = View.generateViewId()
        button.text = column.label
        button.setOnClickListener {
            // A null or invalid href makes the click do nothing.
            if (column.href != null && URLUtil.isValidUrl(column.href)) {
                screenNavigator.goToWebView(
                    WebViewInitObject(
                        column.label,
                        Uri.parse(column.href)
                    )
                )
            }
        }

        // Must run after button is assigned, since the isEnabled setter calls view() to set
        // visibility.
        isEnabled = !column.isHidden
    }

    /**
     * Returns the inflated FrameLayout, so visibility changes hide the whole container.
     */
    override fun view(): View = button.parent as View
    override fun isValid(): Single<FieldValidationResult> {
        // nothing to validate on #button
        return Single.just(FieldValidationResult(true) { Single.just("") })
    }

    override fun key(): String? {
        return null
    }

    override fun value(): Unit? {
        return null
    }
}
