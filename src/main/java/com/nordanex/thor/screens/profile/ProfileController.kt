/*
 * Builds the profile form the server describes, fills it with the user's current data and saves it
 * back. subscriptions waits for both the form and the user JSON, has formProcessor render the rows
 * into root, keeps the resulting fields, and copies each field's value out of the user data by its
 * dotted key. save asks formProcessor for the fields' data object and, only when one is present,
 * sends it with the form type id and the current culture. fields and formTypeId are shared between
 * the two, so a save before the load finishes works on an empty field list and form type 0.
 */
package com.nordanex.thor.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.gojuno.koptional.Some
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.custom_form.FormField
import com.nordanex.thor.util.custom_form.FormProcessor
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import timber.log.Timber

/**
 * My profile: the server's profile form, filled with the user's data; saving sends the form's values
 * once every field is valid, and an invalid field shows why instead.
 */
class ProfileController : BaseController() {

    @Inject
    lateinit var formProcessor: FormProcessor

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var root: LinearLayout
    lateinit var scrollView: NestedScrollView

    /**
     * Set by the load and read by save; empty until the load succeeds.
     */
    private var fields: List<FormField<*>> = emptyList()
    private var formTypeId = 0

    override fun layoutRes() = R.layout.screen_profile

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_profile)
            setBackNavigation { screenNavigator.pop() }
        }
        // With attachToRoot true, inflate returns the screen's root view, not the button layout,
        // so findViewById searches the whole screen for R.id.btn.
        LayoutInflater.from(view.context).inflate(R.layout.view_form_material_button, view as ViewGroup, true)
            .findViewById<MaterialButton>(R.id.btn).apply {
                bindTranslate(R.string.save_btn)
                setOnClickListener { save() }
            }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        Single.zip(duskyPrivateRepository.getProfileForm(), userRequester.userDataJson(), BiFunction { form, user -> form to user })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (form, user) ->
                formTypeId = form.formTypeId
                // Kept because save builds its data from these same fields.
                fields = formProcessor.processForm(form.rows, root, "", false, 0)
                // A field without a key, or whose key finds nothing in the user data, keeps its
                // default. Found values go in as their string form, so a Boolean true becomes
                // "true".
                fields.forEach { field -> field.key()?.let { valueAt(user, it) }?.let { field.setValue(it.toString()) } }
            }, Timber.Forest::e)
    )

    private fun save() {
        // Only the first emission is used. A data object that is not Some maps to false, so
        // nothing is sent and no Snackbar appears. Otherwise the first culture value, the form
        // type and the data go to updateProfile, and its success maps to true, which shows the
        // saved message.
        disposables.add(formProcessor.getDataObject(fields).firstOrError()
            .flatMap { data ->
                if (data !is Some) Single.just(false)
                else localisationService.culture().firstOrError()
                    .flatMap { userRequester.updateProfile(formTypeId, it, true, data.value) }
                    .map { true }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved ->
                if (saved) Snackbar.make(scrollView, localisationService.getLocalizedText(R.string.profile_saved), Snackbar.LENGTH_SHORT).show()
            }, Timber.Forest::e))
    }

    /** The value under a dotted key, e.g. User.FirstName in {"User": {"FirstName": …}}. */
    private fun valueAt(data: Map<String, Any>, key: String): Any? =
        key.split('.').fold(data as Any?) { level, part -> (level as? Map<*, *>)?.get(part) }
}
