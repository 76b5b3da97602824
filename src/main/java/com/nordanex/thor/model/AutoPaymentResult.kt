package com.nordanex.thor.model

/** How the automatic payment of an invoice went. */
enum class AutoPaymentResult { SUCCESS, FAILED }
