/*
 * Lists the user's past charging sessions, one text row each, and opens a session's details when
 * its row is tapped. The list is fetched once through subscriptions and shown on the main thread.
 * A failure shows its message in errorText instead.
 */
package com.nordanex.thor.screens.session.list

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** The user's past charging sessions; a tap opens one's summary. */
class PastSessionsController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var pastSessionsList: RecyclerView
    lateinit var errorText: TextView

    override fun layoutRes() = R.layout.screen_past_sessions

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_sessions)
            setBackNavigation { screenNavigator.pop() }
        }
        pastSessionsList.layoutManager = LinearLayoutManager(view.context)
    }

    /**
     * A successful load hides any error text left from before.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getPastSessions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sessions ->
                errorText.isVisible = false
                // A row reads start time and location on one line and total cost on the next, with
                // missing parts left blank. The tapped position indexes the same sessions list the
                // rows were built from, so the id always matches the row.
                pastSessionsList.adapter = TextListAdapter(sessions.map { "${it.startedAt.orEmpty()} ${it.locationName.orEmpty()}\n${it.totalCost.orEmpty()}" }) {
                    screenNavigator.goToPastSessionDetails(sessions[it].id)
                }
            }, { errorText.text = it.message; errorText.isVisible = true })
    )
}
