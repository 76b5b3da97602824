/*
 * Turns a list of registration form row schemes into form fields inside a LinearLayout, and later
 * turns those fields back into a nested map of values. processForm builds one FormTitle header per
 * row, adds it to the layout, attaches each column's field under that header and links fields to
 * earlier fields they depend on. getDataObject takes the list processForm returned and works out
 * which keys are ignored. It then validates the remaining fields and fills a map keyed by their
 * dotted keys only when every check passes.
 */
package com.nordanex.thor.util.custom_form

import android.widget.LinearLayout
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.schemes.registration.RegistrationFormRowScheme
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import timber.log.Timber

@ScreenScope
class FormProcessor @Inject constructor(
    private val fieldMapper: FieldMapper,
    private val authRepository: AuthRepository,
    private val localisationService: LocalisationService,
    @ForScreen private val disposableManager: DisposableManager
) {

    /**
     * The list comes back in build order: each row's header followed by that row's column fields.
     * getDataObject later walks the list in this order.
     */
    fun processForm(
        form: List<RegistrationFormRowScheme>?,
        root: LinearLayout,
        token: String,
        isGroupPayer: Boolean,
        contractTypeId: Int
    ): List<FormField<Any>> {
        val fields = mutableListOf<FormField<Any>>()

        // A null form returns an empty list and leaves the views already in the layout untouched.
        if (form == null) {
            return fields
        }

        // Clears the views of any earlier call so that rows from a previous form do not stay on
        // screen.
        root.removeAllViews()

        form.forEach { row ->
            val headerField = FormTitle(row.label, root.context, row)

            // The search covers only fields built so far, so dependentOn can link only to an
            // earlier row or column; a later or unknown key links nothing, and the first match
            // wins.
            fields.firstOrNull { it.key() == row.dependentOn }?.addDependentField(headerField)

            fields.add(headerField)
            root.addView(headerField.view())

            row.columns?.forEach { column ->
                try {
                    // If a column's field cannot be built, the error is logged and that column is
                    // skipped, while the rest of the row and form still load.
                    val field = fieldMapper.getField(root.context, column, token, isGroupPayer, contractTypeId)
                    fields.firstOrNull { it.key() == column.dependentOn }?.addDependentField(field)

                    // Column fields hang under their header, and getDataObject uses this link to
                    // ignore every child of a disabled header.
                    headerField.addChild(field)
                    fields.add(field)

                } catch (t: Throwable) {
                    Timber.e(t)
                }
            }

        }

        return fields
    }

    fun hasRecaptcha(formFields: List<FormField<*>>) = formFields.count { it is FormFieldRecaptcha } > 0

    private fun getSubObject(
        subObjectKey: String,
        obj: MutableMap<String, Any>
    ): MutableMap<String, Any> {
        // Creates the nested map on first use, so keys "a.x" and "a.y" share one map under "a". An
        // existing value under the key that is not a map fails the cast.
        if (!obj.containsKey(subObjectKey)) {
            obj[subObjectKey] = mutableMapOf<String, Any>()
        }
        return obj[subObjectKey] as MutableMap<String, Any>
    }

    private fun findObjectValue(
        formFields: List<FormField<*>>,
        conditional: String
    ): String {
        // The key match ignores case, and the first matching field supplies the text.
        return formFields.firstOrNull { field ->
            field.key()?.lowercase() == conditional.lowercase()
        }?.value().toString()
    }

    private fun checkCondition(
        value: String,
        operator: String,
        conditionalValue: String
    ): Boolean {
        // For ">" and "<", conditionalValue must parse as an integer or toInt throws. Any other
        // operator, including the empty one, gives false.
        return when (operator) {
            // An empty or non-numeric value (a missing field gives the text "null") meets neither.
            ">" -> (value.toIntOrNull() ?: return false) > conditionalValue.toInt()
            "<" -> (value.toIntOrNull() ?: return false) < conditionalValue.toInt()
            "==" -> {
                // Both sides are lowercased, so the comparison ignores case.
                value.lowercase() == conditionalValue.lowercase()
            }

            "!=" -> {
                value.lowercase() != conditionalValue.lowercase()
            }
            else -> false
        }
    }

    fun getDataObject(formFields: List<FormField<*>>): Observable<Optional<Map<String, Any>>> {
        val obj = mutableMapOf<String, Any>()
        val ignoredFieldKeys = mutableListOf<String>()

        // Collect ignored field keys
        for (field in formFields) {
            // A disabled header ignores the keys of all its children, even enabled ones. A
            // disabled field is ignored by its own key unless it is user hidden.
            if (field is FormTitle) {
                if (!field.isEnabled) {
                    ignoredFieldKeys.addAll(field.getChildren().mapNotNull { it.key() })
                }
            } else {
                if (!field.isEnabled && !field.isUserHidden) {
                    field.key()?.let { ignoredFieldKeys.add(it) }
                }
            }
        }

        // Collect validation requests for fields that are enabled and not ignored
        val validateFieldRequests = mutableListOf<Single<Pair<String, Boolean>>>()
        for (field in formFields) {
            if (shouldValidateField(ignoredFieldKeys, field)) {
                val fieldKey = field.key()!!
                // A validation that errors counts as a failed result, so one failing check does
                // not end the whole stream.
                val requestSingle = field.isValid()
                    .map { validation -> Pair(fieldKey, validation.valid) }
                    .onErrorReturn { _ -> Pair(fieldKey, false) }
                validateFieldRequests.add(requestSingle)
            }
        }

        // If no validations are required, build and return the data object immediately
        if (validateFieldRequests.isEmpty()) {
            // With nothing to validate, the map is filled at once and emitted as Some, even when
            // it stays empty.
            buildDataObject(
                formFields = formFields,
                obj = obj,
                ignoredFields = ignoredFieldKeys,
                shouldIncludeField = { field -> shouldIncludeField(ignoredFieldKeys, field) },
                getSubObject = ::getSubObject,
                findObjectValue = { key -> findObjectValue(formFields, key) },
                checkCondition = ::checkCondition
            )
            return Observable.just(Some(obj))
        }

        // Perform all validations and process the results
        return Single.zip<Pair<String, Boolean>, Optional<Map<String, Any>>>(validateFieldRequests) { results ->
            val validationResults = results.map { it as Pair<String, Boolean> }
            // A single false result gives None, and the map is never filled.
            if (validationResults.any { !it.second }) {
                None // Validation failed
            } else {
                // Validation passed, build the data object
                buildDataObject(
                    formFields = formFields,
                    obj = obj,
                    ignoredFields = ignoredFieldKeys,
                    shouldIncludeField = { field -> shouldIncludeField(ignoredFieldKeys, field) },
                    getSubObject = ::getSubObject,
                    findObjectValue = { key -> findObjectValue(formFields, key) },
                    checkCondition = ::checkCondition
                )
                Some(obj)
            }
        }.toObservable()
    }

    private fun shouldIncludeField(ignoredFields: List<String>, field: FormField<*>): Boolean {
        // A field without a key is never sent. Example: a disabled user-hidden field is included,
        // but an enabled field whose key was ignored because its header is disabled is left out.
        val fieldKey = field.key() ?: return false
        // userhidden fields are sent even when disabled
        return if (field.isUserHidden) true else (!ignoredFields.contains(fieldKey) && field.isEnabled)
    }

    private fun shouldValidateField(ignoredFields: List<String>, field: FormField<*>) : Boolean {
        val fieldKey = field.key() ?: return false
        // User-hidden fields are sent by shouldIncludeField but never validated here.
        return if (field.isUserHidden) false else (!ignoredFields.contains(fieldKey) && field.isEnabled)
    }

    // Builds the data object
    private fun buildDataObject(
        formFields: List<FormField<*>>,
        obj: MutableMap<String, Any>,
        ignoredFields: MutableList<String>,
        shouldIncludeField: (FormField<*>) -> Boolean,
        getSubObject: (String, MutableMap<String, Any>) -> MutableMap<String, Any>,
        findObjectValue: (String) -> String,
        checkCondition: (String, String, String) -> Boolean
    ) {
        for (field in formFields) {
            if (!shouldIncludeField(field)) continue
            val key = field.key()!!
            // Example: key "address.home.city" splits into three levels. currentLevel is
            // obj["address"], the loop moves into "home", and "city" is written there, giving
            // {address: {home: {city: value}}}. A key without dots is written straight into obj.
            val keyLevels = key.split(".")
            val currentLevel = if (keyLevels.size == 1) obj else getSubObject(keyLevels[0], obj)

            var parentLevel = currentLevel
            for (i in 1 until keyLevels.size - 1) {
                parentLevel = getSubObject(keyLevels[i], parentLevel)
            }

            // The conditionals are tried in order, and the first one whose referenced field meets
            // the condition sets the value, or "" when setValue is null. If none matches, the key
            // is not written at all, and the field's own value is never used.
            if (field.valueConditionals.isNotEmpty()) {
                for (valueConditional in field.valueConditionals) {
                    val conditionField = valueConditional.conditionReference?.let { findObjectValue(it) }
                    val conditionOperator = valueConditional.conditionOperator ?: ""
                    val conditionValue = valueConditional.conditionValue ?: ""
                    if (conditionField != null && checkCondition(conditionField, conditionOperator, conditionValue)) {
                        parentLevel[keyLevels.last()] = valueConditional.setValue ?: ""
                        break
                    }
                }
            } else if (field.value() != null) {
                // A field whose value is null adds no key.
                parentLevel[keyLevels.last()] = field.value()!!
            }
        }
    }

}
