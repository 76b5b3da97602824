// Stand-in for the PowerAdapter library (com.kokaba.poweradapter), which Maven Central does not
// serve: the paged data source its recycler adapters read, written from the app's callers.
package com.kokaba.poweradapter.adapter

import androidx.paging.PagedList
import com.kokaba.poweradapter.item.RecyclerItem

/** Holds the paged list a recycler shows and hands each new one to the adapters that observe it. */
class RecyclerPagedDataSource {
    private var current: PagedList<RecyclerItem>? = null
    private val observers = mutableListOf<(PagedList<RecyclerItem>) -> Unit>()

    fun setData(data: PagedList<RecyclerItem>) {
        current = data
        observers.forEach { it(data) }
    }

    fun observe(observer: (PagedList<RecyclerItem>) -> Unit) {
        observers += observer
        current?.let(observer)
    }
}
