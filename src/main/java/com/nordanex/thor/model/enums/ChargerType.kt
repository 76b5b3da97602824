package com.nordanex.thor.model.enums

/** Whose charger it is: the operator's own, a roaming or partner network's, or a private one. */
enum class ChargerType { LOCAL, ROAMING, PARTNER_ROAMING, PRIVATE }
