package com.nordanex.thor.model.user

/** What the signed-in user is authorised for, with the user's data. */
data class Authorize(val userData: UserData)
