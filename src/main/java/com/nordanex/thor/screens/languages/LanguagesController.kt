/*
 * Lists the languages DuskyPublicRepository returns and applies the one tapped. choose switches
 * the app's culture at once, also sends it to the server when a token is present, and closes the
 * screen without waiting for that request.
 */
package com.nordanex.thor.screens.languages

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The languages the server has; the one chosen becomes the app's language, and the signed-in user's. */
class LanguagesController : BaseController() {

    @Inject
    lateinit var duskyPublicRepository: DuskyPublicRepository

    @Inject
    lateinit var userRequester: UserRequester

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    private lateinit var list: RecyclerView

    override fun layoutRes() = R.layout.screen_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_language)
            setBackNavigation { screenNavigator.pop() }
        }
        // Kept in a field so the subscription can set its adapter.
        list = view.findViewById<RecyclerView>(R.id.list).apply { layoutManager = LinearLayoutManager(view.context) }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPublicRepository.getSupportedLanguages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ languages ->
                val cultures = languages.data.orEmpty()
                // Rows show the name, or the culture code when no name is given; the tap index
                // points into the same cultures list.
                list.adapter = TextListAdapter(cultures.map { it.name ?: it.culture }) { choose(cultures[it].culture) }
            }, Timber.Forest::e)
    )

    private fun choose(culture: String) {
        localisationService.setCulture(culture, true)
        // The server update is made only when a token is present, and a failure is only logged.
        if (authRepository.hasToken()) disposables.add(userRequester.updateUserLanguage(culture).subscribe({}, Timber.Forest::e))
        screenNavigator.pop()
    }
}
