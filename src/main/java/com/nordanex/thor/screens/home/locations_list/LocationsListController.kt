/*
 * Lists the locations held in the shared LocationsViewModel, and every new locations value
 * rebuilds the adapter. The screen fetches nothing itself, so pull to refresh only stops the
 * spinner. The companion's locationsAdapter turns locations into text rows and a tapped row into
 * opening that location; FavouriteController uses it too.
 */
package com.nordanex.thor.screens.home.locations_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.databinding.ScreenLocationListBinding
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.vehicles.LocationChargerProperties
import com.nordanex.thor.screens.home.LocationsViewModel
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The locations the map found around its last searched point, as a list; a tap opens the location. */
class LocationsListController(bundle: Bundle) : BaseBindingController<ScreenLocationListBinding>(bundle) {

    /**
     * Stores the flag that decides whether the toolbar gets a back arrow.
     */
    constructor(isInBottomNav: Boolean) : this(bundleOf(IN_BOTTOM_NAV to isInBottomNav))

    @Inject
    lateinit var locationsViewModel: LocationsViewModel

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override val layoutRes = R.layout.screen_location_list

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup) =
        ScreenLocationListBinding.inflate(inflater, container, false)

    override fun onViewBound(binding: ScreenLocationListBinding) {
        binding.appBarLayout.toolbar.bindTranslate(R.string.nav_list)
        if (!args.getBoolean(IN_BOTTOM_NAV)) binding.appBarLayout.toolbar.setBackNavigation { screenNavigator.pop() }
        binding.locationsList.layoutManager = LinearLayoutManager(binding.root.context)
        // The list follows the view model, so there is nothing to reload here and the spinner is
        // simply stopped.
        binding.refreshLayout.setOnRefreshListener { binding.refreshLayout.isRefreshing = false }
    }

    override fun subscriptions(view: View): Array<Disposable?> = arrayOf(
        locationsViewModel.locationsState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ binding.locationsList.adapter = locationsAdapter(it.locations.orEmpty(), screenNavigator) }, Timber.Forest::e)
    )

    companion object {
        private const val IN_BOTTOM_NAV = "inBottomNav"

        /** The locations as rows (name, address and free chargers); a tap opens the location. */
        fun locationsAdapter(locations: List<Location>, screenNavigator: ScreenNavigator) = TextListAdapter(locations.map { location ->
            "${location.name}\n${location.address.simplified}\n${location.availableEvses}/${location.totalEvses}"
        }) { position ->
            val location = locations[position]
            // position indexes the same list the rows were built from, so a tap opens that row's
            // location. For example, a row ends in "3/8" for availableEvses 3 and totalEvses 8.
            screenNavigator.goToLocation(LocationChargerProperties(location.id, location.name, location.chargerType))
        }
    }
}
