/*
 * Shows the favourite locations LocationRepository returns, with the same rows and tap handling as
 * the locations list through LocationsListController.locationsAdapter. loadFavourites runs once
 * when the screen subscribes and again for every pull to refresh, and each run replaces the
 * adapter. The back arrow is set only when the screen is opened outside the bottom navigation.
 */
package com.nordanex.thor.screens.home.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseBindingController
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.databinding.ScreenLocationFavouriteListBinding
import com.nordanex.thor.screens.home.locations_list.LocationsListController
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's favourite locations from the server; pulling down reloads them, a tap opens the location. */
class FavouriteController(bundle: Bundle) : BaseBindingController<ScreenLocationFavouriteListBinding>(bundle) {

    /**
     * Stores the flag under IN_BOTTOM_NAV, which onViewBound reads to decide on back navigation.
     */
    constructor(isInBottomNav: Boolean) : this(bundleOf(IN_BOTTOM_NAV to isInBottomNav))

    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override val layoutRes = R.layout.screen_location_favourite_list

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup) =
        ScreenLocationFavouriteListBinding.inflate(inflater, container, false)

    override fun onViewBound(binding: ScreenLocationFavouriteListBinding) {
        binding.appBarLayout.toolbar.bindTranslate(R.string.nav_favourites)
        if (!args.getBoolean(IN_BOTTOM_NAV)) binding.appBarLayout.toolbar.setBackNavigation { screenNavigator.pop() }
        binding.locationsList.layoutManager = LinearLayoutManager(binding.root.context)
        // Each refresh is a new subscription, added to disposables so that it ends with the
        // screen.
        binding.refreshLayout.setOnRefreshListener { disposables.add(loadFavourites()) }
    }

    /**
     * The first load is tied to the screen's subscriptions.
     */
    override fun subscriptions(view: View): Array<Disposable?> = arrayOf(loadFavourites())

    private fun loadFavourites() = locationRepository.getFavourites()
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { binding.refreshLayout.isRefreshing = false }
        .subscribe({ binding.locationsList.adapter = LocationsListController.locationsAdapter(it, screenNavigator) }, Timber.Forest::e)

    private companion object {
        const val IN_BOTTOM_NAV = "inBottomNav"
    }
}
