/*
 * Draws the map markers for charging locations and for clusters of them, on top of the clustering
 * library's default renderer. A single location's pin is built by inflating a layout and filling
 * in a status drawable, a charger-type badge and an available/total count. The view is then
 * snapshotted into a bitmap, and the pin of the selected location is scaled up and raised in z
 * order. Cluster icons are text bitmaps from an IconGenerator, kept in one cache keyed by
 * "cluster-" plus a size string. markerClicked must be called on each selection so prevLocation
 * matches the enlarged pin, and onRemove disposes the session subscriptions opened while building
 * pins.
 */
package com.nordanex.thor.screens.home.map

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.nordanex.thor.R
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.model.Location
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.enums.ChargerType
import com.nordanex.thor.model.enums.LocationStatus
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Groups with more than clusteringThreshold items become clusters. currentSessions decides which
 * pins are drawn as current-charging. onlineDataService, when given, lets those pins fall back to
 * their normal look.
 */
class LocationMapRenderer(
    private val appContext: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<Location>,
    private val clusteringThreshold: Int,
    private val currentSessions: List<CurrentChargingSession?> = emptyList(),
    private val onlineDataService: OnlineDataService? = null
) : DefaultClusterRenderer<Location>(appContext, map, clusterManager) {

    /**
     * zNormal is the z-index given back to a deselected pin, and zFront lifts the selected pin
     * above its neighbours.
     */
    private var zNormal = 0f
    /**
     * Shared by getDescriptorForCluster, getClusterIcon and onBeforeClusterRendered under
     * "cluster-" keys. It gains one entry per distinct key and is never cleared.
     */
    private val markerCache: MutableMap<String, BitmapDescriptor> = mutableMapOf()
    private val clusterIconGenerator = IconGenerator(appContext)
    private val zFront = 10f
    /**
     * The selected pin is scaled by this ratio, so a 40x52 px pin becomes 50x65 px.
     */
    private val selectedItemIncreaseRatio = 1.25f
    private var zoomLevel = 6f
    private val disposables = CompositeDisposable()
    /**
     * Read once, so every pin built by this renderer uses the same setting.
     */
    private val showNumbers = appContext.resources.getBoolean(R.bool.show_count_in_map_pins)

    /**
     * The currently selected location. getItemIcon reads it to enlarge the pin, and
     * onBeforeClusterItemRendered reads it to raise the pin.
     */
    private var prevLocation: Location? = null

    init {
        clusterIconGenerator.setContentView(
            LayoutInflater.from(appContext).inflate(R.layout.layout_map_cluster, null)
        )
        // Removing the background leaves only the inflated cluster layout visible in the generated
        // bitmap.
        clusterIconGenerator.setBackground(null)
        clusterIconGenerator.setTextAppearance(R.style.GoogleMapsPinClusterStyle)
        // shouldRenderAsCluster is overridden below, so clusteringThreshold decides which groups
        // are drawn as clusters.
        minClusterSize = 2
    }

    /**
     * Selecting the same location twice ends with it still enlarged and in front. Passing null
     * just shrinks the old pin. If a location's marker is not on the map, for example because it
     * sits inside a cluster, getMarker returns null and nothing is redrawn. The selection is still
     * stored, so onBeforeClusterItemRendered applies it later.
     */
    fun markerClicked(clickedLocation: Location?) {
        val oldLocation = prevLocation
        // This must be set before both redraws, because getItemIcon compares each item against
        // prevLocation to decide whether to enlarge it.
        prevLocation = clickedLocation

        oldLocation?.let { loc ->
            getMarker(loc)?.let {
                it.setIcon(getItemIcon(loc))
                it.zIndex = zNormal
            }
        }

        clickedLocation?.let { newLocationClicked ->
            getMarker(newLocationClicked)?.let {
                it.setIcon(getItemIcon(newLocationClicked))
                it.zIndex = zFront
            }
        }
    }

    override fun onClusterUpdated(cluster: Cluster<Location>, marker: Marker) {
        marker.setIcon(getDescriptorForCluster(cluster))
    }

    override fun getDescriptorForCluster(cluster: Cluster<Location>): BitmapDescriptor {
        // The key uses the exact size, so a cluster of 37 items is cached as "cluster-37" with the
        // text "37".
        val bucketString = cluster.size.toString()
        val markerKey = "cluster-$bucketString"

        return if (markerCache.containsKey(markerKey)) {
            markerCache[markerKey]!!
        } else {
            val descriptor = BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(bucketString))
            markerCache[markerKey] = descriptor
            descriptor
        }
    }

    override fun shouldRenderAsCluster(cluster: Cluster<Location>): Boolean {
        // The comparison is strict: with a threshold of 3, four items form a cluster while three
        // are drawn as separate pins.
        return cluster.size > clusteringThreshold
    }

    /**
     * Counts are shown only for available or occupied locations, only when the resource flag is
     * on, and never on a current-charging pin.
     */
    private fun showTexts(item: Location, current: Boolean): Boolean {
        return (item.status == LocationStatus.AVAILABLE || item.status == LocationStatus.OCCUPIED)
                && showNumbers && !current
    }

    private fun showLongerLocationText(item: Location, isCurrentCharging: Boolean): Boolean {
        // The longer "available/total" text is used only with the default pin set.
        return showTexts(item, isCurrentCharging) && defaultMapPins()
    }

    private fun defaultMapPins(): Boolean {
        return !this@LocationMapRenderer.appContext.resources.getBoolean(R.bool.custom_map_pins)
    }

    private fun getItemIcon(item: Location): BitmapDescriptor {
        val current = currentSessions.any { session -> session?.locationId == item.id }

        val showLongerText = showLongerLocationText(item, current)
        // For example, 3 available of 12 total gives the long layout for "3/12", 4 of 8 gives the
        // alternate layout, and a pin with no text uses the plain layout.
        val layout =
            if (showLongerText && (item.totalEvses > 9 || item.availableEvses > 9))
                R.layout.layout_map_pin_alternate_long
            else if (showLongerText)
                R.layout.layout_map_pin_alternate
            else
                R.layout.layout_map_pin

        val marker = LayoutInflater.from(appContext).inflate(layout, null)
        marker.findViewById<ImageView>(R.id.image).setImageResource(getBitmap(item.status, item.chargerType, current))
        // The charger-type badge is set only for non-local, non-current pins in the default pin
        // set; otherwise ivStatus keeps whatever the layout defines.
        if (item.chargerType != ChargerType.LOCAL && !current && defaultMapPins()) {
            // Any status other than AVAILABLE gets the grey badge variant.
            val isAvailable = item.status == LocationStatus.AVAILABLE

            val statusImage =
                when (item.chargerType) {
                    ChargerType.ROAMING -> if (isAvailable) R.drawable.ic_map_roaming else R.drawable.ic_map_roaming_grey
                    ChargerType.PARTNER_ROAMING -> if (isAvailable) R.drawable.ic_map_partner else R.drawable.ic_map_partner_grey
                    else -> if (isAvailable) R.drawable.ic_map_private else R.drawable.ic_map_private_grey
                }

            marker.findViewById<ImageView>(R.id.ivStatus).setImageResource(statusImage)
        }
        // The text is an empty string whenever showTexts is false, such as for faulty or
        // current-charging locations.
        marker.findViewById<TextView>(R.id.amu_text).text = getLocationText(item, current)

        // A pin under an active session is first drawn as current-charging. Once the service emits
        // a session list without this location, the view is switched to the normal status pin and
        // text. The resulting bitmap has already been captured by then, so only later redraws
        // reflect the change.
        if (current) {
            onlineDataService?.let { ods ->
                ods.currentChargingSessions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sessions ->
                        sessions.firstOrNull { session -> session.locationId == item.id } ?: run {
                            marker.findViewById<ImageView>(R.id.image)
                                ?.setImageResource(getBitmap(item.status, item.chargerType, false))
                            marker.findViewById<TextView>(R.id.amu_text)?.text = getLocationText(item, false)
                        }
                    }, Timber.Forest::e)
                    .let { disposables.add(it) }
            }
        }

        // measure(0, 0) passes unspecified specs, so the view takes its natural size. Laying it
        // out at that size before building the cache is what gives the snapshot a non-zero bitmap.
        marker.measure(0, 0)
        marker.layout(0, 0, marker.measuredWidth, marker.measuredHeight)
        marker.isDrawingCacheEnabled = true
        marker.invalidate()
        marker.buildDrawingCache(false)
        val iconBitmap = marker.drawingCache

        // Only the selected location's bitmap is enlarged; all other pins return the snapshot at
        // its original size.
        prevLocation?.let {
            if (item.id == it.id) {
                val biggerIcon = Bitmap.createScaledBitmap(
                    iconBitmap,
                    (iconBitmap.width * selectedItemIncreaseRatio).toInt(),
                    (iconBitmap.height * selectedItemIncreaseRatio).toInt(),
                    true
                )
                // The cached snapshot is recycled once the scaled copy exists, and only the copy
                // is handed to the descriptor.
                iconBitmap.recycle()
                return BitmapDescriptorFactory.fromBitmap(biggerIcon)
            }
        }

        // Unselected pins use the view's drawing cache directly.
        return BitmapDescriptorFactory.fromBitmap(marker.drawingCache)
    }

    override fun onRemove() {
        super.onRemove()
        // Clearing disposes every session subscription opened by current-charging pins, so no
        // callbacks reach detached pin views after removal.
        disposables.clear()
    }

    override fun onBeforeClusterItemRendered(item: Location, markerOptions: MarkerOptions) {
        // A selected item gets an enlarged icon from getItemIcon and is raised to zFront; other
        // items keep the default z-index.
        val isSelected = prevLocation?.let { item.id == it.id } ?: false
        markerOptions.icon(getItemIcon(item))
        if (isSelected) markerOptions.zIndex(zFront)
    }

    /**
     * Default pins show "available/total", such as "3/12". Custom pins show only the available
     * count, capped so that 14 becomes "9+" while 7 stays "7".
     */
    fun getLocationText(item: Location, isCurrentCharging: Boolean): String {
        return if (showTexts(item, isCurrentCharging)) {
            if (defaultMapPins()) {
                "${item.availableEvses}/${item.totalEvses}"
            } else {
                when {
                    item.availableEvses > 9 -> "9+"
                    else -> item.availableEvses.toString()
                }
            }
        } else ""
    }

    fun onCameraIdle(zoom: Float?) {
        // A null zoom falls back to 6.
        zoomLevel = zoom ?: 6f
    }

    override fun onBeforeClusterRendered(cluster: Cluster<Location>, markerOptions: MarkerOptions) {
        // The icon shows a bucket label, so 37 items display "30+" and are cached as
        // "cluster-30+". getClusterIcon and getDescriptorForCluster build icons with the exact
        // count in the same cache.
        val bucketText = getClusterSizeCategory(cluster.size)

        val descriptor = BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(bucketText))

        markerOptions.icon(descriptor)
        markerCache["cluster-$bucketText"] = descriptor
    }

    /**
     * Helper method to get a descriptive string for the cluster size.
     */
    private fun getClusterSizeCategory(clusterSize: Int): String {
        // Worked values: 7 gives "7", 30 gives "30", 37 gives "30+", 75 gives "50+", 150 gives
        // "100+", 320 gives "200+" and 1200 gives "500+".
        return when {
            // Less than 10: use actual number
            clusterSize < 10 -> clusterSize.toString()

            // 10-49: use actual number if multiple of 10, otherwise round down to tens and add +
            clusterSize < 50 -> {
                val remainder = clusterSize % 10
                if (remainder == 0) clusterSize.toString() else "${clusterSize / 10}0+"
            }

            // 50-99: use 50+
            clusterSize < 100 -> "50+"

            // 100-199: use 100+
            clusterSize < 200 -> "100+"

            // 200-499: use 200+
            clusterSize < 500 -> "200+"

            // 500+: use 500+
            else -> "500+"
        }
    }

    /**
     * After the base renderer applies the change, each cluster's marker gets an exact-count icon.
     * An IllegalArgumentException from one marker is logged so the rest of the loop still runs.
     */
    override fun onClustersChanged(clusters: MutableSet<out Cluster<Location>>) {
        super.onClustersChanged(clusters)
        clusters.forEach { cluster ->
            try {
                getMarker(cluster)?.setIcon(getClusterIcon(cluster))
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
    }

    /**
     * Builds the icon only on the first request for a given size, so later calls reuse the cached
     * descriptor.
     */
    private fun getClusterIcon(cluster: Cluster<Location>): BitmapDescriptor {
        val key = "cluster-${cluster.size}"
        if (!markerCache.containsKey(key)) {
            val bitmap = clusterIconGenerator.makeIcon(
                cluster.size.toString()
            )
            val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
            markerCache[key] = icon
        }
        return markerCache[key]!!
    }

    /**
     * Current charging takes precedence over both status and type. Custom pin sets choose a
     * drawable by charger type and status, with LOCAL and any other type falling back to the
     * generic status drawable. The default pin set always uses the generic drawable.
     */
    @DrawableRes
    private fun getBitmap(
        locationStatus: LocationStatus,
        chargerType: ChargerType,
        isCurrentCharging: Boolean
    ): Int {

        return if (isCurrentCharging) {
            return R.drawable.ic_map_pin_current_charging
        } else if (!defaultMapPins()) {
            when (chargerType) {
                ChargerType.ROAMING -> when (locationStatus) {
                    LocationStatus.FAULTY -> R.drawable.ic_map_pin_roaming_faulty
                    LocationStatus.OCCUPIED -> R.drawable.ic_map_pin_roaming_occupied
                    LocationStatus.AVAILABLE -> R.drawable.ic_map_pin_roaming_available
                    LocationStatus.NO_COMMUNICATION -> R.drawable.ic_map_pin_roaming_no_communication
                    LocationStatus.OUT_OF_WORKING_TIME -> R.drawable.ic_map_pin_roaming_out_of_working_time
                }
                ChargerType.PARTNER_ROAMING -> when (locationStatus) {
                    LocationStatus.FAULTY -> R.drawable.ic_map_pin_partner_faulty
                    LocationStatus.OCCUPIED -> R.drawable.ic_map_pin_partner_occupied
                    LocationStatus.AVAILABLE -> R.drawable.ic_map_pin_partner_available
                    LocationStatus.NO_COMMUNICATION -> R.drawable.ic_map_pin_partner_no_communication
                    LocationStatus.OUT_OF_WORKING_TIME -> R.drawable.ic_map_pin_partner_out_of_working_time
                }
                ChargerType.PRIVATE -> when (locationStatus) {
                    LocationStatus.FAULTY -> R.drawable.ic_map_pin_home_faulty
                    LocationStatus.OCCUPIED -> R.drawable.ic_map_pin_home_occupied
                    LocationStatus.AVAILABLE -> R.drawable.ic_map_pin_home_available
                    LocationStatus.NO_COMMUNICATION -> R.drawable.ic_map_pin_home_no_communication
                    LocationStatus.OUT_OF_WORKING_TIME -> R.drawable.ic_map_pin_home_out_of_working_time
                }
                else -> getLocationStatusDrawable(locationStatus)
            }
        } else {
            getLocationStatusDrawable(locationStatus)
        }
    }

    /**
     * The when is exhaustive over LocationStatus, so adding a status will not compile until it is
     * mapped here.
     */
    private fun getLocationStatusDrawable(locationStatus: LocationStatus) =
        when (locationStatus) {
            LocationStatus.FAULTY -> R.drawable.ic_map_pin_faulty
            LocationStatus.OCCUPIED -> R.drawable.ic_map_pin_occupied
            LocationStatus.AVAILABLE -> R.drawable.ic_map_pin_available
            LocationStatus.NO_COMMUNICATION -> R.drawable.ic_map_pin_no_communication
            LocationStatus.OUT_OF_WORKING_TIME -> R.drawable.ic_map_pin_home_out_of_working_time
        }
}
