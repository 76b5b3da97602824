/*
 * Base for controllers whose view comes from a ViewBinding. Injection runs once, the first time a
 * context becomes available. onCreateView has the subclass build the binding, hands it to
 * onViewBound, then adds the subclass's subscriptions to the inherited disposables, which
 * onDestroyView clears before the view goes.
 */
package com.nordanex.thor.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.nordanex.thor.di.Injector
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** Base controller for screens whose views come from a generated binding of type [B]. */
abstract class BaseBindingController<B : ViewBinding> : BaseTranslationController {

    constructor() : super()
    constructor(bundle: Bundle) : super(bundle)

    @Inject
    lateinit var context: Context

    lateinit var binding: B

    /**
     * onContextAvailable can run again when the controller regains a context, and this flag keeps
     * injection to the first call.
     */
    private var injected = false

    abstract val layoutRes: Int

    abstract fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup): B

    open fun onViewBound(binding: B) {
    }

    open fun subscriptions(view: View): Array<out Disposable?> = emptyArray()

    override fun onContextAvailable(context: Context) {
        if (!injected) {
            Injector.inject(this)
            injected = true
        }
        super.onContextAvailable(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // binding is set before onViewBound and subscriptions run, since both read it.
        binding = setupViewBinding(inflater, container)
        onViewBound(binding)
        // Subclasses may return nulls in the array; they are dropped before adding.
        disposables.addAll(*subscriptions(binding.root).filterNotNull().toTypedArray())
        return binding.root
    }

    override fun onDestroyView(view: View) {
        // Cleared before super so that subscriptions tied to this view stop while it still exists.
        disposables.clear()
        super.onDestroyView(view)
    }

    /** Keeps this screen out of screenshots and the recent-apps preview. */
    protected open fun preventScreenshots() {
        // Does nothing while the controller has no activity.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
