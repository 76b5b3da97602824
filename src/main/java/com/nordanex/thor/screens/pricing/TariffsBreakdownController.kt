/*
 * Lists the tariff of one connector as plain text rows. The TariffBreakdownRequirements in args
 * name the connector, its charge point and its location. subscriptions asks the location
 * repository for that tariff and, on the main thread, puts the tariff's name followed by one row
 * per price component into the shared list layout. The toolbar's back arrow pops the screen.
 */
package com.nordanex.thor.screens.pricing

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.Serializable
import javax.inject.Inject
import timber.log.Timber

/** Which connector's tariff to show. */
data class TariffBreakdownRequirements(val connectorId: Long, val chargePointId: Long, val locationId: String) : Serializable

/** A connector's tariff as the server gives it: its name and each price component. */
class TariffsBreakdownController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    /**
     * Read from args on each access; newInstance stores it under REQUIREMENTS_KEY.
     */
    private val requirements get() = args.getSerializable(REQUIREMENTS_KEY) as TariffBreakdownRequirements

    override fun layoutRes() = R.layout.screen_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.tariffs)
            setBackNavigation { screenNavigator.pop() }
        }
        // Only the layout manager is set here. The adapter arrives in subscriptions, and until
        // then the list is empty.
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(view.context)
    }

    /**
     * A tariff named "Standard" with components Energy and Time gives three rows: "Standard", then
     * "Energy: " and "Time: ", each followed by that component's price in its string form. A null
     * name drops the first row. The list is looked up again because no field holds it. Failures
     * are only logged and leave the list empty.
     */
    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        locationRepository.getConnectorTariffs(requirements.connectorId, requirements.chargePointId, requirements.locationId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tariff ->
                view.findViewById<RecyclerView>(R.id.list).adapter =
                    TextListAdapter(listOfNotNull(tariff.name) + tariff.components.map { "${it.name}: ${it.price}" })
            }, Timber.Forest::e)
    )

    companion object {
        private const val REQUIREMENTS_KEY = "requirements"

        fun newInstance(requirements: TariffBreakdownRequirements) =
            TariffsBreakdownController(Bundle().apply { putSerializable(REQUIREMENTS_KEY, requirements) })
    }
}
