package com.nordanex.thor.model

import com.google.android.gms.maps.model.LatLng

/** The settings of the operator's instance, as the server sends them. */
data class InstanceData(
    val instancesId: String = "",
    val rtoSerial: Long = 0,
    val modelId: Int = 0,
    val instanceName: String? = null,
    val defaultUiCulture: String = "en-GB",
    val isAccountSwitchingEnabled: Boolean = false,
    val mobileRecaptchaEnabled: Boolean = false,
    val mobileRecaptchaKeyAndroid: String? = null,
    val clusteringThreshold: Int = 0,
    val clusterMapPins: Boolean = false,
    val defaultGeo: String? = null,
    val ourServiceLink: String? = null,
    val newsUri: String? = null,
    val faqUri: String? = null,
    val faqEnabled: Boolean = false,
    val newsEnabled: Boolean = false,
    val rfidShowListEnabled: Boolean = false,
    val isInvoicingEnabled: Boolean = false,
    val externalSupportEnabled: Boolean = false,
    val externalSupportLink: String? = null,
    val externalSupportParticipationInvoiceWarning: Int = 0,
    val contractTypeIdUsedForAdHocUsers: Int = 0
) {
    /** The instance's map centre, from [defaultGeo] ("lat;lng"). */
    val defaultLocation: LatLng?
        get() = defaultGeo?.split(';')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }?.let { LatLng(it[0], it[1]) }

    /** The map centre as a device location, for where the device's own is not known. */
    val defaultLcoation: android.location.Location
        get() = android.location.Location("instance").apply {
            // Example: defaultGeo "52.1; 21.0" gives 52.1, 21.0. A missing value, a non-number, or
            // a count other than two gives 0.0, 0.0 rather than null.
            latitude = defaultLocation?.latitude ?: 0.0
            longitude = defaultLocation?.longitude ?: 0.0
        }
}
