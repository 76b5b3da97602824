package com.nordanex.thor.model

/** A connector's kind of current. */
enum class ChargingTypeEnum { AC, DC }
