/*
 * Turns typed text into at most five geocoder matches and lists them, and picking one hands its
 * coordinates to the shared locations view model and closes the screen. Each text change goes
 * through search. It cancels the lookup still pending, waits a short typing pause, queries the
 * geocoder off the main thread and passes the result to showPlaces. The field search holds only
 * the latest lookup, so a newer keystroke drops an older lookup before its result can replace the
 * list.
 */
package com.nordanex.thor.screens.search

import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.screens.home.LocationsViewModel
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/** Finds places by name with the device's geocoder; a chosen place moves the map there. */
class PlaceSearchController : BaseController() {

    @Inject
    lateinit var locationsViewModel: LocationsViewModel

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var root: View
    lateinit var placesList: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var searchText: EditText

    /**
     * Starts as an already-disposed handle, so the first search can dispose it like any later one
     * without a null check.
     */
    private var search = Disposables.disposed()

    override fun layoutRes() = R.layout.screen_place_search

    override fun onViewBound(view: View) {
        searchText.hint = localisationService.getLocalizedText(R.string.place_search_hint)
        placesList.layoutManager = LinearLayoutManager(view.context)
        // The text is trimmed first, so a query of only spaces counts as empty and clears the list
        // instead of calling the geocoder.
        searchText.doAfterTextChanged { text -> search(text.toString().trim()) }
    }

    private fun search(query: String) {
        search.dispose()
        if (query.isEmpty()) return showPlaces(emptyList())
        progressBar.isVisible = true
        // delaySubscription holds the geocoder call back for TYPING_PAUSE_MS, so a key pressed
        // within 300 ms disposes this chain before any lookup runs. doFinally also runs on
        // dispose, hiding the spinner that the next search shows again. orEmpty turns a null
        // geocoder answer into an empty list.
        search = Single.fromCallable { @Suppress("DEPRECATION") Geocoder(root.context).getFromLocationName(query, MAX_PLACES).orEmpty() }
            .delaySubscription(TYPING_PAUSE_MS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressBar.isVisible = false }
            .subscribe(::showPlaces, Timber.Forest::e)
        disposables.add(search)
    }

    private fun showPlaces(places: List<Address>) {
        // Each row shows the first address line, else the feature name, else nothing. The click
        // index points back into the same places list, so row 2 moves the map to places[2].
        placesList.adapter = TextListAdapter(places.map { place -> place.getAddressLine(0) ?: place.featureName.orEmpty() }) {
            locationsViewModel.returningFromSearchUpdated().accept(true)
            locationsViewModel.searchLocationUpdated().accept(LatLng(places[it].latitude, places[it].longitude))
            screenNavigator.pop()
        }
    }

    /**
     * Setting empty text fires the text watcher, whose empty query cancels any pending lookup and
     * empties the list.
     */
    fun clearQuery() {
        searchText.setText("")
    }

    private companion object {
        const val MAX_PLACES = 5
        const val TYPING_PAUSE_MS = 300L
    }
}
