/*
 * Dagger providers for the invoices screen. Within ScreenScope, the paged data source is a single
 * instance, so everything on the screen that injects it gets the same one. The invoice
 * CrudRepository adapts PaymentRepository's paged invoice call to the RecyclerItem type the paging
 * classes expect.
 */
package com.nordanex.thor.screens.payment.invoices

import com.kokaba.poweradapter.adapter.RecyclerPagedDataSource
import com.kokaba.poweradapter.item.RecyclerItem
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.util.CrudRepository
import dagger.Module
import dagger.Provides

/** What the invoices screen shares between its presenter and its list. */
@Module
object InvoiceScreenModule {
    /**
     * This is screen-scoped, so the instance the controller observes is the same one others in the
     * scope get.
     */
    @Provides
    @ScreenScope
    fun recyclerPagedDataSource() = RecyclerPagedDataSource()

    /**
     * This is unscoped, so a new repository is made on every injection. map { it } changes only
     * the list's element type to RecyclerItem, not the items.
     */
    @Provides
    fun invoiceRepo(paymentRepository: PaymentRepository) =
        CrudRepository<RecyclerItem> { offset, count -> paymentRepository.getInvoices(offset, count).map { it } }
}
