/*
 * Base for Conductor screens: the first time a context arrives it injects dependencies and looks
 * up the connectivity service, and each view creation sets or clears the secure window flag,
 * inflates layoutRes, binds ButterKnife, calls onViewBound and then stores the subscriptions in
 * disposables. The translation helpers add their localisation subscriptions to the same
 * disposables, so onDestroyView ends them together with the view. The injected screen lifecycle
 * tasks get an enter or exit call at every change start and onDestroy when the controller itself
 * is destroyed.
 */
package com.nordanex.thor.base

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RestoreViewOnCreateController
import com.nordanex.thor.di.Injector
import com.nordanex.thor.lifecycle.ScreenLifecycleTask
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.util.extensions.setCustomTint
import com.nordanex.thor.views.MaterialSpinner
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import hr.tht.espots.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Base controller with butterKnife, rxJava, etc.. already wired up for inheritance of choice
 */
abstract class BaseController : RestoreViewOnCreateController {

    constructor()
    constructor(bundle: Bundle) : super(bundle)

    @Inject
    internal lateinit var context: Context
    /**
     * Keeps Injector.inject to a single run even if onContextAvailable fires again for the same
     * controller.
     */
    private var injected = false
    protected var connectivityManager: ConnectivityManager? = null

    /** [Unbinder] for butterknife library, should be unbound in onDestroyView */
    protected var unbinder: Unbinder? = null

    /** [CompositeDisposable] for holding all kind of [Disposable]s alive over the lifetime of [View] */
    protected val disposables = CompositeDisposable()

    /**
     * Remembered so that every later onCreateView applies FLAG_SECURE again; without it
     * onCreateView clears the flag.
     */
    private var setFlagSecure = false

    @Inject
    lateinit var screenLifecycleTasks: Set<@JvmSuppressWildcards ScreenLifecycleTask>

    @Inject
    lateinit var localisationService: LocalisationService

    /**
     * Set back to null in onDestroyView, so the next view builds a snackbar on its own parent.
     */
    var snackbar: Snackbar? = null

    override fun onContextAvailable(context: Context) {
        if (!injected) {
            Injector.inject(this)
            injected = true
        }

        // Looked up once and kept for the controller's lifetime, across view recreation.
        if (connectivityManager == null) {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        super.onContextAvailable(context)
    }

    /** Override **[subscriptions]** to provide custom [Disposable] to be added to [disposables] when [view] is created */
    protected open fun subscriptions(view: View): Array<Disposable> = emptyArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val activity = container.context as Activity
        // The window belongs to the whole activity, so the else branch removes a flag that an
        // earlier secure controller left on it.
        if (setFlagSecure) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // attachToRoot is false so that inflate returns the inflated layout rather than the
        // container, because this method must return the layout.
        val view = inflater.inflate(layoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        onViewBound(view)
        // Runs after onViewBound, so subscriptions can rely on views that are already bound and
        // set up.
        disposables.addAll(*subscriptions(view))

        // Layouts with no view under the id toolbar skip tinting.
        view.findViewById<Toolbar>(R.id.toolbar)?.setCustomTint()

        return view
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {


        // Each task is told of each change start: enter changes hand over the controller's current
        // view, and exit changes pass nothing.
        for (task in screenLifecycleTasks) {
            if (changeType.isEnter) {
                task.onEnterScope(view)
            } else {
                task.onExitScope()
            }
        }
    }

    override fun onDestroyView(view: View) {
        // clear rather than dispose, because a disposed CompositeDisposable would dispose anything
        // added later at once, and the next onCreateView adds to this same instance.
        disposables.clear()
        snackbar = null
        // Nulled after unbinding, so a second onDestroyView does not unbind again.
        unbinder?.let {
            it.unbind()
            unbinder = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tasks are only injected in onContextAvailable, so a controller destroyed before it
        // ever got a context would otherwise throw here.
        if (::screenLifecycleTasks.isInitialized) {
            for (task in screenLifecycleTasks) {
                task.onDestroy()
            }
        }
    }

    @LayoutRes
    protected abstract fun layoutRes(): Int

    /** Override for view setup once the view has been inflated and bound */
    protected open fun onViewBound(view: View) {
    }

    /**
     * Each helper below stores its localisation subscription in disposables, so translation
     * updates stop when the view is destroyed.
     */
    internal fun TabLayout.Tab.bindTranslate(@StringRes key: Int) {
        disposables.add(localisationService.translate(this, key))
    }

    internal fun TextView.bindTranslate(@StringRes key: Int) {
        disposables.add(localisationService.translate(this, key))
    }

    internal fun TextView.bindTranslateError(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key) { error = it })
    }

    internal fun Toolbar.bindTranslate(@StringRes key: Int) {
        disposables.add(localisationService.translate(this, key))
    }

    internal fun MenuItem.bindTranslate(@StringRes key: Int) {
        disposables.add(localisationService.translate(this, key))
    }


    internal fun TextInputEditText.bindTranslateError(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key) {
            error = it
        })
    }

    internal fun TextInputLayout.bindTranslateHint(@StringRes key: Int) {
        disposables.addAll(localisationService.bindTranslation(key) {
            hint = it
        })
    }

    internal fun MaterialSpinner<*>.bindTranslate(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key) { label = it })
    }

    internal fun MaterialSpinner<*>.bindTranslateError(@StringRes key: Int) {
        disposables.add(localisationService.bindTranslation(key) { error = it })
    }

    /**
     * General form for targets that have no dedicated helper, where setFunc receives each
     * translated string.
     */
    internal fun bindTranslate(@StringRes key: Int, setFunc: (String) -> Unit) {
        disposables.add(localisationService.bindTranslation(key, setFunc))
    }

    /**
     * One snackbar is made per controller view and reused, so a later call keeps the first message text
     * but replaces the action and anchor.
     */
    internal fun showUndoSnackbar(@StringRes undoMessage: Int, parent: View, listener: () -> Unit, anchor: View?) {
        if (snackbar == null) {
            // 6000 is a custom duration in milliseconds, so the snackbar stays for six seconds.
            snackbar = Snackbar.make(parent, undoMessage, 6000)
        }

        snackbar?.setAction(com.nordanex.thor.R.string.undo) {
            listener.invoke()
        }
        snackbar?.anchorView = anchor
        snackbar?.show()
    }

    /**
     * Sets the window flag at once if a view already exists, and records it so that views created
     * later keep it.
     */
    protected fun preventScreenshots() {
        setFlagSecure = true
        (view?.context as Activity?)?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

}
