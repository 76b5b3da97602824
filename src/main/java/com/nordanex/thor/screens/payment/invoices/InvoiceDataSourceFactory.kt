/*
 * Factory for the paged invoice list. Each DataSource it creates is a CrudPagedRecyclerDataSource
 * built on the screen's DisposableManager and the invoice CrudRepository that InvoiceScreenModule
 * provides.
 */
package com.nordanex.thor.screens.payment.invoices

import androidx.paging.DataSource
import com.kokaba.poweradapter.item.RecyclerItem
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.util.CrudPagedRecyclerDataSource
import com.nordanex.thor.util.CrudRepository
import javax.inject.Inject

/** The invoices' pages, read from the server. */
class InvoiceDataSourceFactory @Inject constructor(
    @ForScreen private val disposableManager: DisposableManager,
    private val invoiceRepo: CrudRepository<RecyclerItem>
) : DataSource.Factory<Long, RecyclerItem>() {

    /**
     * A new source is built on every call. The paging library asks for one again each time the
     * previous source is invalidated.
     */
    override fun create(): DataSource<Long, RecyclerItem> = CrudPagedRecyclerDataSource(disposableManager, invoiceRepo)
}
