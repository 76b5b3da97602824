/*
 * Decides where the app goes after start-up initialization: to the help screen for onboarding, or
 * to the simple menu. Once the initializer emits true, the controller fetches instance data and
 * requests onboarding items in that data's default UI culture. The results are packed into a
 * triple of the initialized flag, the instance data and whether any items came back. A failed item
 * request is logged and treated as having no items. The decision runs on the main thread and also
 * checks a preference recording whether onboarding was already shown.
 */
package com.nordanex.thor.screens.init

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.base.initializer.Initializer
import com.nordanex.thor.data.dusky_public.DuskyPublicRequester
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.databinding.ScreenInitBinding
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

class InitController : BaseBindingController<ScreenInitBinding>() {

    @Inject
    internal lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    internal lateinit var duskyPublicRequester: DuskyPublicRequester

    @Inject
    internal lateinit var initializer: Initializer

    @Inject
    internal lateinit var screenNavigator: ScreenNavigator

    @Inject
    internal lateinit var bootstrapPreferences: BootstrapPreferences

    companion object {
        fun newInstance() = InitController()
    }

    @LayoutRes
    override val layoutRes: Int = R.layout.screen_init

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup): ScreenInitBinding =
        ScreenInitBinding.inflate(inflater, container, false)

    /**
     * False emissions are dropped, so nothing happens until initialization reports true. Each
     * later true emission repeats the lookup and navigates again.
     */
    override fun subscriptions(view: View): Array<Disposable> =
        arrayOf(initializer
            .initializationObservable()
            .filter { it }
            .flatMapSingle { initialized ->
                instanceDataRepository
                    .getInstanceData()
                    .flatMap {
                        // Only this request's errors are absorbed by onErrorReturn below. An error
                        // from getInstanceData goes straight to the Timber error handler of
                        // subscribe, and no navigation happens.
                        duskyPublicRequester
                            .getOnboardingItems(it.defaultUiCulture)
                            .map { items ->
                                Triple(initialized, it, items.isNotEmpty())
                            }
                            .onErrorReturn { error ->
                                Timber.e(error)
                                // Turning the error into a value keeps the outer stream alive.
                                // Without it, the error would end the subscription and skip
                                // navigation entirely.
                                return@onErrorReturn Triple(initialized, it, false)
                            }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Third value tells whether any onboarding tips are available
                when {
                    // Opens help only when onboarding was not shown yet and items exist; any other
                    // case, including a failed request, goes to the simple menu.
                    !bootstrapPreferences.wasOnboardingShown && it.third -> screenNavigator.goToHelp(true)
                    else -> screenNavigator.goToSimpleMenu()
                }
            }, Timber.Forest::e))
}
