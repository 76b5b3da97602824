/*
 * Shows one location from the LocationChargerProperties in its arguments: its name and friendly
 * code, its connectors, and a horizontal row of actions inside a bottom sheet that folds. load
 * fetches the details, connectors and favourites together and draws them only when all three have
 * arrived. It runs when the screen subscribes, on pull to refresh and after a successful favourite
 * change, so the favourite label is redrawn from the server. Errors from loading or from an action
 * show their message in errorText, which the next successful draw hides.
 */
package com.nordanex.thor.screens.location

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.location.LocationRepository
import com.nordanex.thor.model.LocationDetails
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem
import com.nordanex.thor.model.vehicles.LocationChargerProperties
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * A location: its code and connectors (a tap starts charging on that charger), and its actions: favourite, coupons,
 * photos and share.
 */
class LocationController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var connectorsList: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var loadingView: ProgressBar
    lateinit var errorText: TextView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var locationDetailsText: TextView
    lateinit var list: RecyclerView

    private lateinit var bottomSheet: LocationDetailsBottomUiManager

    /**
     * Read from the arguments on every access; the !! holds because newInstance always stores it.
     */
    private val properties: LocationChargerProperties get() = args.getParcelable(PROPERTIES_KEY)!!

    override fun layoutRes() = R.layout.screen_location

    override fun onViewBound(view: View) {
        toolbar.title = properties.name
        toolbar.setBackNavigation { screenNavigator.pop() }
        connectorsList.layoutManager = LinearLayoutManager(view.context)
        // Horizontal: this list holds the actions, and the bottom sheet folds it.
        list.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        bottomSheet = LocationDetailsBottomUiManager(view, list)
        // Each refresh adds another load to disposables, so it ends with the screen.
        refreshLayout.setOnRefreshListener { disposables.add(load()) }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(load())

    /**
     * zip fails if the details or the connectors fail, but a favourites failure is turned into
     * false, so the screen still draws and simply offers to add the favourite.
     */
    private fun load(): Disposable = Single.zip(
        locationRepository.getLocation(properties.locationId, refresh = true),
        locationRepository.getConnectorRecyclerItems(properties.locationId, properties.chargerType, refresh = true),
        locationRepository.getFavourites().map { favourites -> favourites.any { it.id == properties.locationId } }.onErrorReturnItem(false)
    ) { details, connectors, favourite -> Triple(details, connectors, favourite) }
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { loadingView.isVisible = false; refreshLayout.isRefreshing = false }
        .subscribe({ (details, connectors, favourite) -> show(details, connectors, favourite) }, {
            // The spinners are already stopped by doFinally, so only the message is left to show.
            errorText.text = it.message
            errorText.isVisible = true
        })

    private fun show(details: LocationDetails, connectors: List<ConnectorRecyclerItem>, favourite: Boolean) {
        errorText.isVisible = false
        locationDetailsText.text = listOfNotNull(details.name, details.friendlyCode).joinToString("\n")
        // A tap starts charging with that row's evseId, and the index points into the same
        // connectors list. For example, evseId E1, type CCS, maxPower 49.6 and tariffs A, B give
        // "E1 · CCS 50 kW" over "A, B".
        connectorsList.adapter = TextListAdapter(connectors.map(::connectorRow)) { screenNavigator.goToStartCharging(connectors[it].evseId) }
        // Labels and handlers are paired so that one tap index picks both; the first entry's label
        // depends on favourite.
        val actions = listOf<Pair<Int, () -> Unit>>(
            (if (favourite) R.string.remove_favourite else R.string.add_favourite) to { toggleFavourite(favourite) },
            R.string.coupons to { screenNavigator.goToCouponsList(CouponListController.Mode.BROWSING, properties.locationId, null) },
            R.string.photos to ::showPhotos,
            R.string.filters_poi to ::showPointsOfInterest,
            R.string.share to { screenNavigator.shareLocation(properties.name, details.friendlyCode) }
        )
        list.adapter = TextListAdapter(actions.map { localisationService.getLocalizedText(it.first) }) { actions[it].second() }
    }

    private fun toggleFavourite(favourite: Boolean) {
        // favourite is the state when the screen was drawn: true removes, false adds, and the
        // reload then redraws the label.
        val change = if (favourite) locationRepository.removeFavourite(properties.locationId) else locationRepository.setFavourite(properties.locationId)
        disposables.add(change.observeOn(AndroidSchedulers.mainThread()).subscribe({ disposables.add(load()) }, {
            errorText.text = it.message
            errorText.isVisible = true
        }))
    }

    private fun showPointsOfInterest() {
        // Only the first page of 20 items is requested, and only its first item is opened; an
        // empty page does nothing.
        disposables.add(locationRepository.getLocationPointsOfInterest(properties.locationId, POI_PAGE_SIZE).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pois -> pois.items.firstOrNull()?.let { screenNavigator.goToPoiDetails(it, properties.name) } }, {
                errorText.text = it.message
                errorText.isVisible = true
            }))
    }

    private fun showPhotos() {
        disposables.add(locationRepository.getLocationPhotos(properties.locationId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photos -> photos.firstOrNull()?.let { screenNavigator.goToImage(it.url) } }, {
                errorText.text = it.message
                errorText.isVisible = true
            }))
    }

    companion object {
        private const val PROPERTIES_KEY = "properties"
        private const val POI_PAGE_SIZE = 20

        /** A connector's row: its type and power, and its tariffs. */
        fun connectorRow(item: ConnectorRecyclerItem) = listOfNotNull(
            "${item.evseId} · ${item.connector.type.orEmpty()} ${"%.0f".format(item.connector.maxPower)} kW",
            item.connector.tariffs?.joinToString(", ")
        ).joinToString("\n")

        fun newInstance(properties: LocationChargerProperties) = LocationController(bundleOf(PROPERTIES_KEY to properties))
    }
}
