/*
 * Server answer to a create call: the new resource's id, when there is one.
 */
package com.nordanex.thor.model

data class AddResourceResponse(val id: Long? = null)
