/*
 * Server answer that carries only an integer result code.
 */
package com.nordanex.thor.model

data class ResultCodeResponse(val resultCode: Int)
