/*
 * Shows a blocking no-connection screen that pops itself once the view model reports a connection.
 * Back presses are swallowed until then. Injecting the presenter constructs it, and its init
 * starts feeding network state into the same screen-scoped view model.
 */
package com.nordanex.thor.screens.connection

import android.view.View
import android.widget.TextView
import butterknife.BindView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class NoConnectionController : BaseController() {

    /**
     * Stays false until a connection arrives, so handleBack keeps the user here while offline.
     */
    private var canGoBack: Boolean = false

    @Inject
    lateinit var viewModel: NoConnectionViewModel

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    @Inject
    lateinit var noConnectionPresenter: NoConnectionPresenter

    @BindView(R.id.tv_no_connection)
    protected lateinit var noConnectionText: TextView

    companion object {
        fun newInstance(): NoConnectionController {
            return NoConnectionController()
        }
    }

    override fun onViewBound(view: View) {
        super.onViewBound(view)
        noConnectionText.bindTranslate(R.string.no_connection_message)
    }

    /**
     * The relay starts at false, so the first value is ignored; only a true sets canGoBack and
     * pops the screen.
     */
    override fun subscriptions(view: View): Array<Disposable> {
        val connectionDisposable = viewModel.connection()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) {
                        canGoBack = true
                        screenNavigator.pop()
                    }
                }
        return arrayOf<Disposable>(connectionDisposable)
    }

    /**
     * Returning true reports the press as consumed without leaving the screen.
     */
    override fun handleBack(): Boolean {
        return if (canGoBack) {
            super.handleBack()
        } else {
            true
        }
    }

    override fun layoutRes(): Int {
        return R.layout.screen_no_connection
    }

}
