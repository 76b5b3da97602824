package com.nordanex.thor.model.support

/** A support ticket: its category, status, conversation and the data it was opened with. */
data class Ticket(
    val id: Long,
    val category: String? = null,
    val status: String? = null,
    val messages: List<TicketMessage> = emptyList(),
    val metadata: Map<String, Any?>? = null
) {
    /**
     * One message of the conversation; fromSupport defaults to false when the server omits it.
     */
    data class TicketMessage(val text: String, val fromSupport: Boolean = false)
}

/** A kind of ticket, with the narrower kinds under it. */
data class SupportCategory(val code: String, val name: String, val subcategories: List<SupportCategory> = emptyList())
