package com.nordanex.thor.model.enums

/** The users' contract types, by the id the server gives them. */
enum class ContractTypeEnum(val id: Int) { PAY_AS_YOU_GO(2) }
