package com.nordanex.thor.util.settings;

import android.content.Context;

import com.nordanex.thor.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A single instance holds fixed timing, paging and cache limits; most values are compile-time
 * constants, and only the SalesIQ switch reads a resource.
 */
@Singleton
public class Settings {

    Context context;

    /**
     * Period after which a cached location is no longer valid.
     * Defined in seconds
     */
    public final int locationCacheInvalidPeriodSeconds = 30;
    /**
     * Defined in seconds
     */
    public final int gpsRefreshSeconds = 300;
    /**
     * Defined in seconds, going by the other timing fields; this is much shorter than
     * gpsRefreshSeconds (300).
     */
    public final int gpsExpirationSeconds = 4;
    public final String databaseName = "thor_database";
    public final long locationRefreshSeconds = 30;
    /**
     * Refresh intervals for online data shrink as activity rises: 5 s while charging is being
     * started, 10 s with running sessions, 30 s with none.
     */
    public final long onlineDataInitiatingChargingRefreshSeconds = 5;
    public final long onlineDataRunningSessionsRefreshSeconds = 10;
    public final long onlineDataNoSessionsRefreshSeconds = 30;

    // Page sizes for paging: regular pages and the initial load
    public final int itemsPerPage = 10;
    /**
     * The first page loads three normal pages at once, so with 10 per page the next request
     * continues at item 30.
     */
    public final int itemsPerPageInitial = 30;

    /**
     * For caching (transparent GET requests) this is the number of hours per which the request is to be valid
     */
    public final int cacheValidityInHours = 24;
    /**
     * For synchronizing the data for languages this represents the number of seconds the data is valid and should be updated
     * Defined in seconds
     */
    public final long languageSyncSeconds = 24 * 60 * 60;

    /**
     * Cooldown between showing the same banner
     * Defined in seconds
     */
    public final long bannerCooldownTime = 24 * 60 * 60;

    /**
     * The number of maximum items to be shown in the Locations List
     */
    public final int maxLocationsListItems = 30;

    /**
     * The maximum number of characters that can be entered in the comment section of the support request
     */
    public final int maxNumberOfCharactersInSupportComment = 500;

    /**
     * The number of seconds for caching the Authorize request
     */
    public final int cacheValidityAuthorize = 3600;

    /**
     * The number of seconds for caching the ConsentsAndTerms request
     */
    public final int cacheValidityConsentsAndTerms = 3600;

    /**
     * The number of seconds for caching the Current Session request from Instance Data
     */
    public final int cacheValidityCurrentSession = 3600;

    /**
     * The number of seconds for caching the Payment Provider requests
     */
    public final int cacheValidityPaymentProvider = 24 * 60 * 60;

    /**
     * Receives the application context; because this object is a singleton that holds the context,
     * an activity context here would outlive its screen.
     */
    @Inject
    public Settings(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Checks if Zoho SalesIQ is enabled
     */
    public boolean isZohoSalesIqEnabled() {
        // Read on every call instead of cached, so resource qualifiers active at the time of the
        // call apply.
        return context.getResources().getBoolean(R.bool.enable_zoho_salesiq);
    }

}
