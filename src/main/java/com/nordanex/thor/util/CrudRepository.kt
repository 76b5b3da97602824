package com.nordanex.thor.util

import io.reactivex.Single

/** Where a paged list reads its items: [count] of them from [offset] on. */
fun interface CrudRepository<T> {
    /**
     * offset counts items, not pages; returning fewer than count ends the list.
     */
    fun read(offset: Long, count: Int): Single<List<T>>
}
