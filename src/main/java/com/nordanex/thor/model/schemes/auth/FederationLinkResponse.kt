/*
 * A server answer carrying one URL, null when the answer lacks it.
 */
package com.nordanex.thor.model.schemes.auth

data class FederationLinkResponse(val url: String? = null)
