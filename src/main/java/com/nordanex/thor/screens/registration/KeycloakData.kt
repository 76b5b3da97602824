package com.nordanex.thor.screens.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a federation sign-in hands to the registration; a registration from the app's own form carries nothing. */
@Parcelize
class KeycloakData : Parcelable
