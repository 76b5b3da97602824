package com.nordanex.thor.model.schemes.registration

/**
 * A row of a server-driven form: a title over its columns (the fields), shown while the field named
 * by [dependentOn] meets the row's condition ([operator] and [comparisonValue]).
 */
data class RegistrationFormRowScheme(
    val label: String? = null,
    val dependentOn: String = "",
    val operator: String = "",
    val comparisonValue: String = "",
    val columns: List<RegistrationFormColumn>? = null
) {
    /**
     * One field. [type] is text, select, button or recaptcha; [inputType] is Android's input type of
     * a text field (32 an e-mail address, 3 a phone number); [lenght] is its maximum length.
     */
    data class RegistrationFormColumn(
        val name: String = "",
        val label: String? = null,
        val type: String = "text",
        val inputType: Int = 1,
        val mandatory: Boolean = false,
        val regex: String? = null,
        val lenght: Int? = null,
        val customValidityText: String? = null,
        val apiURL: String? = null,
        val href: String? = null,
        val isHidden: Boolean = false,
        val isReadonly: Boolean = false,
        val defaultValue: Any? = null,
        val options: List<Option> = emptyList(),
        val dependentOn: String = "",
        val operator: String = "",
        val comparisonValue: String = "",
        val conditionValueId: String = "",
        val valueConditions: List<ValueConditionsSchemeItem> = emptyList()
    ) {
        /**
         * A choice of a select field. Its id is a Long, while the form's condition values are
         * strings, so comparing one with the other needs a conversion first.
         */
        data class Option(val id: Long, val name: String)

        /** Sends [setValue] instead of the field's own value when the referenced field meets the condition. */
        data class ValueConditionsSchemeItem(
            val conditionReference: String? = null,
            val conditionOperator: String? = null,
            val conditionValue: String? = null,
            val setValue: String? = null
        )
    }
}

/** The server's form for the user's profile, and the form type its answers are saved under. */
data class ProfileFormScheme(val formTypeId: Int, val rows: List<RegistrationFormRowScheme>)

/**
 * A registration form: its rows, the contract type it registers for, the terms to consent to, and what
 * the user is told once registered.
 */
data class RegistrationFormScheme(
    val form: List<RegistrationFormRowScheme>,
    val contractTypeFilter: Int = 0,
    val consentText: String? = null,
    val successTitle: String? = null,
    val successMessage: String? = null
)
