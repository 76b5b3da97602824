/*
 * Statuses of a location; their ordinals serve as server status ids elsewhere, so their order
 * matters.
 */
package com.nordanex.thor.model.enums

enum class LocationStatus { AVAILABLE, OCCUPIED, FAULTY, NO_COMMUNICATION, OUT_OF_WORKING_TIME }
