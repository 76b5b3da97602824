package com.nordanex.thor.model.schemes

/**
 * A favourite location; a missing favouriteSource parses as UNKNOWN.
 */
data class FavouriteLocationScheme(val locationId: Long, val favouriteSource: FavouriteSource = FavouriteSource.UNKNOWN) {
    /** How a location became a favourite. */
    enum class FavouriteSource { UNKNOWN, USER, OPERATOR }
}
