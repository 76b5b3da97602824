/*
 * Base for controllers drawn with Compose. Injection runs once, on the first available context.
 * onCreateView returns a ComposeView that renders the subclass's ComposeContent and wires its
 * navigation callbacks to this controller's router. The helpers subscribe Rx sources off the main
 * thread and put each subscription into the inherited disposables.
 */
package com.nordanex.thor.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.nordanex.thor.di.Injector
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.util.NotificationHandler
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/** Base controller for screens drawn with Compose. */
abstract class BaseComposeController : BaseTranslationController {

    constructor() : super()
    constructor(bundle: Bundle) : super(bundle)

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var notificationHandler: NotificationHandler

    @Inject
    lateinit var activityViewModel: ActivityViewModel

    /**
     * Guards against injecting again when onContextAvailable runs for a later context.
     */
    private var injected = false

    @Composable
    abstract fun ComposeContent(navigateUp: () -> Unit, navigateTo: (Controller) -> Unit)

    override fun onContextAvailable(context: Context) {
        if (!injected) {
            Injector.inject(this)
            injected = true
        }
        super.onContextAvailable(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        ComposeView(container.context).apply {
            // The composition is disposed when the view detaches from the window, for example when
            // the controller is popped.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // navigateUp pops the current controller; navigateTo pushes the given one with a
                // plain transaction carrying no change handlers.
                ComposeContent(
                    navigateUp = { router.popCurrentController() },
                    navigateTo = { router.pushController(RouterTransaction.with(it)) }
                )
            }
        }

    /** Subscribes on the io scheduler and hands the values to [onNext] on the main thread until the controller is destroyed. */
    fun <T : Any> subscribeObservableOnIo(
        source: Observable<T>,
        onError: (Throwable) -> Unit = Timber.Forest::e,
        onComplete: () -> Unit = {},
        onNext: (T) -> Unit
    ) {
        // subscribeOn moves the subscription work to the io scheduler; observeOn delivers onNext,
        // onError and onComplete on the main thread. Errors are logged by default.
        disposables.add(
            source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError, onComplete)
        )
    }

    /**
     * The Single becomes an Observable of one item, so errors go to the default logger and
     * completion does nothing.
     */
    fun <T : Any> subscribeObservableOnIo(source: Single<T>, onNext: (T) -> Unit) =
        subscribeObservableOnIo(source.toObservable(), onNext = onNext)
}
