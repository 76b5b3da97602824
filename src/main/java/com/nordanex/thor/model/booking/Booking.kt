/*
 * A booking by its id, with its location when known.
 */
package com.nordanex.thor.model.booking

data class Booking(val id: Long, val locationId: Long? = null)
