package com.nordanex.thor.model.enums

/** A purchase's status, by the id the server gives it. */
enum class PurchaseStatusEnum(val id: Int) { SUCCESS(1), DECLINED(2), PENDING(3) }
