/*
 * Shows one point of interest, passed in through the Bundle that newInstance builds together with
 * the name of the location it belongs to. onViewBound fills in the title, the location name, the
 * description and the image, and hides the three labeled rows. It shows the visit button only when
 * the page URL is valid, and the button opens that page in the in-app web view, titled with the
 * point's name.
 */
package com.nordanex.thor.screens.poi_details

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.model.Poi
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.GlideApp
import com.nordanex.thor.views.LabeledTextView
import javax.inject.Inject

/** A point of interest near a location: its picture, name, the location and its description; visit opens its page. */
class PoiDetailsController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var poiImage: ImageView
    lateinit var nameText: TextView
    lateinit var addressText: TextView
    lateinit var visitButton: MaterialButton
    lateinit var firstLabeledText: LabeledTextView
    lateinit var secondLabeledText: LabeledTextView
    lateinit var workinghoursLabeledText: LabeledTextView
    lateinit var navigateFab: FloatingActionButton
    lateinit var descriptionText: TextView

    /**
     * Read from args on each access rather than stored; the cast throws if no Poi was put under
     * POI_KEY.
     */
    private val poi get() = args.getSerializable(POI_KEY) as Poi

    override fun layoutRes() = R.layout.screen_poi_details

    override fun onViewBound(view: View) {
        nameText.text = poi.title
        addressText.text = args.getString(LOCATION_KEY)
        descriptionText.text = poi.description
        // Glide loads imageUrl in the background and sets it into poiImage when it arrives.
        GlideApp.with(poiImage.context).load(poi.imageUrl).into(poiImage)
        // A point of interest carries no contact details or working hours.
        listOf(firstLabeledText, secondLabeledText, workinghoursLabeledText).forEach { it.isVisible = false }
        visitButton.bindTranslate(R.string.poi_visit)
        visitButton.isVisible = URLUtil.isValidUrl(poi.pageUrl)
        visitButton.setOnClickListener { screenNavigator.goToWebView(WebViewInitObject(poi.title, Uri.parse(poi.pageUrl))) }
    }

    companion object {
        private const val POI_KEY = "poi"
        private const val LOCATION_KEY = "location"

        /**
         * Fills both keys, so poi and the location line are present when the view binds.
         */
        fun newInstance(poi: Poi, locationName: String) =
            PoiDetailsController(Bundle().apply { putSerializable(POI_KEY, poi); putString(LOCATION_KEY, locationName) })
    }
}
