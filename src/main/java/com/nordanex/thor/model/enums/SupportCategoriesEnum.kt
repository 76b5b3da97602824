package com.nordanex.thor.model.enums

/** Ticket categories the app opens a ticket in by itself; the name is the server's category code. */
enum class SupportCategoriesEnum { PROBLEMS_DURING_CHARGING, PAYMENT_ISSUES }
