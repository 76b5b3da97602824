/*
 * Fills the about screen in two steps. When the view is bound, it translates the toolbar and the
 * app name, makes back navigation pop the screen, and reads the version from the installed
 * package. While subscribed, it shows the instance name once the instance data repository emits
 * it.
 */
package com.nordanex.thor.screens.about

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The app's name and version, and the operator the instance belongs to. */
class AboutController : BaseController() {

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var appNameText: TextView
    lateinit var legalText: TextView
    lateinit var versionText: TextView
    lateinit var toolbar: Toolbar

    override fun layoutRes() = R.layout.screen_about

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.settings_about)
        toolbar.setBackNavigation { screenNavigator.pop() }
        appNameText.bindTranslate(R.string.app_name)
        // versionName may be null; orEmpty then leaves the text blank.
        versionText.text = view.context.packageManager.getPackageInfo(view.context.packageName, 0).versionName.orEmpty()
    }

    /**
     * The instance name is written into legalText on the main thread; an error is only logged and
     * leaves the text unchanged.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        instanceDataRepository.getInstanceData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ legalText.text = it.instanceName }, Timber.Forest::e)
    )
}
