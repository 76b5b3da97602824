/*
 * Base for Conductor controllers whose view text follows the current localisation. Each bind
 * helper asks LocalisationService for a subscription keyed by a string resource, which pushes the
 * translated text into a tab, text view, toolbar, menu item, hint, error or spinner helper text.
 * Every returned Disposable goes into one shared CompositeDisposable, so the bindings stay live
 * until onDestroy disposes them together. getTranslation is the one-shot form for coroutine code.
 * Injection must set localisationService before any bind call.
 */
package com.nordanex.thor.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.RestoreViewOnCreateController
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.views.LabeledTextView
import com.nordanex.thor.views.MaterialSpinner
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.rx2.await

abstract class BaseTranslationController: RestoreViewOnCreateController {

    /**
     * Set by injection. Any bind or getTranslation call made before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var localisationService: LocalisationService

    constructor(): super()
    constructor(bundle: Bundle): super(bundle)

    /**
     * Owns every translation subscription for this controller. After onDestroy disposes it,
     * CompositeDisposable disposes anything added later straight away, so late binds never reach
     * the view.
     */
    protected val disposables = CompositeDisposable()

    fun TabLayout.Tab.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.translate(this, key))
    }

    fun TextView.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.translate(this, key))
    }

    /**
     * Writes to the view's error indicator, not its text.
     */
    fun TextView.bindTranslateError(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key){ text ->
            this@bindTranslateError.error = text
        })
    }

    fun Toolbar.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.translate(this, key))
    }

    fun MenuItem.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.translate(this, key))
    }

    fun TextInputEditText.bindTranslateError(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key){ error ->
            this@bindTranslateError.error = error
        })
    }

    fun TextInputLayout.bindTranslateHint(@StringRes key: Int) {
        disposables.addAll(localisationService.bindTranslation(key){ hint ->
            this@bindTranslateHint.hint = hint
        })
    }

    fun LabeledTextView.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.translate(this, key))
    }

    fun MaterialSpinner<*>.bindTranslate(@StringRes key: Int){
        disposables.add(localisationService.bindTranslation(key){ text ->
            this@bindTranslate.helperText = text
        })
    }

    fun MaterialSpinner<*>.bindTranslateError(@StringRes key: Int){
        disposables.add(localisationService.bindTranslation(key){ error ->
            this@bindTranslateError.error = error
        })
    }

    /**
     * Generic form for targets without a dedicated helper. setFunc receives each translated string
     * as it arrives.
     */
    fun bindTranslate(@StringRes key: Int, setFunc: (String) -> Unit){
        disposables.add(localisationService.bindTranslation(key, setFunc))
    }

    /**
     * await suspends until the Rx source from getTranslation yields a value and rethrows its error
     * if it fails.
     */
    suspend fun getTranslation(@StringRes key: Int): String {
        return localisationService.getTranslation(key).await()
    }

    /**
     * Disposing here stops translations from reaching views of a controller that is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
