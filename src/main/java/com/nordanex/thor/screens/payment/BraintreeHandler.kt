package com.nordanex.thor.screens.payment

import javax.inject.Inject

/** Prepares card payments for the payment provider's drop-in. */
class BraintreeHandler @Inject constructor()
