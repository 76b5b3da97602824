/*
 * An account to switch to, master or not; the contact fields and the name may be null, the picture
 * may not.
 */
package com.nordanex.thor.model.user

data class SwitchUser(
    val id: Long,
    val isMaster: Boolean,
    val email: String?,
    val phoneNumber: String?,
    val fullName: String?,
    val profilePicture: String
)
