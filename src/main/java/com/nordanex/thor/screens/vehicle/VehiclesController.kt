/*
 * Lists the user's vehicles by model name, with an empty label for a vehicle that has none. The
 * toolbar's back arrow pops the screen, and its action opens the editor with no vehicle, for
 * adding. Tapping a row opens the editor with that vehicle. Each emission of getVehicles replaces
 * the list's adapter.
 */
package com.nordanex.thor.screens.vehicle

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setAction
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's vehicles; a tap edits one, the toolbar's action adds one. */
class VehiclesController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    private lateinit var list: RecyclerView

    override fun layoutRes() = R.layout.screen_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_vehicle)
            setBackNavigation { screenNavigator.pop() }
            // The translated text reaches the lambda and becomes the action's label, while the
            // first bindTranslate sets the title.
            bindTranslate(R.string.add_vehicle) { title -> setAction(title) { screenNavigator.goToVehicleEdit(null) } }
        }
        list = view.findViewById<RecyclerView>(R.id.list).apply { layoutManager = LinearLayoutManager(view.context) }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getVehicles()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ vehicles ->
                list.adapter = TextListAdapter(vehicles.map { it.model.orEmpty() }) { screenNavigator.goToVehicleEdit(vehicles[it]) }
            }, Timber.Forest::e)
    )
}
