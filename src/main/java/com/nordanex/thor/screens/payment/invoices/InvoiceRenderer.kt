/*
 * Paged list adapter that renders invoice rows. Each row's ViewBinder fills the number, date,
 * amount and paid status. Its buttons forward to InvoicesPresenter, which receives the ViewBinder
 * itself so it can later disable pay-now or mark the row paid. The DIFF callback matches rows by
 * id and compares contents with equals.
 */
package com.nordanex.thor.screens.payment.invoices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.kokaba.poweradapter.item.RecyclerItem
import com.nordanex.thor.R
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.payment.Invoice

/** Shows the invoices: number, date, amount, and whether paid, with pay now, download and helpdesk. */
class InvoiceRenderer(
    private val presenter: InvoicesPresenter,
    private val localisationService: LocalisationService
) : PagedListAdapter<RecyclerItem, InvoiceRenderer.ViewBinder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewBinder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_invoice, parent, false))

    /**
     * Items that are not an Invoice are skipped, so such a row keeps whatever it showed when it
     * was last bound.
     */
    override fun onBindViewHolder(holder: ViewBinder, position: Int) {
        (getItem(position) as? Invoice)?.let(holder::bind)
    }

    /**
     * The presenter gets this binder from the click handlers and from checkIsHandledInvoice. It
     * uses setPayNowEnabled and setInvoicePaid to update the row after binding.
     */
    inner class ViewBinder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_invoice_title)
        private val amount: TextView = view.findViewById(R.id.tv_invoice_amount)
        private val status: TextView = view.findViewById(R.id.tv_invoice_status)
        private val payNow: Button = view.findViewById(R.id.btn_pay_now)
        private val download: Button = view.findViewById(R.id.btn_download)
        private val helpdesk: Button = view.findViewById(R.id.btn_helpdesk)

        fun bind(invoice: Invoice) {
            // The title is the year, a dash, the invoice number, a space and then the date, or
            // nothing when the date is null.
            title.text = "${invoice.year}-${invoice.number} ${invoice.date.orEmpty()}"
            // The amount is formatted with two decimals in the default locale. An amount of 12.5
            // with code "EUR" gives "12.50 EUR", and some locales use a comma as the separator.
            amount.text = "%.2f %s".format(invoice.totalAmountWithTax, invoice.currencyCode)
            payNow.text = localisationService.getLocalizedText(R.string.pay_now)
            download.text = localisationService.getLocalizedText(R.string.download)
            helpdesk.text = localisationService.getLocalizedText(R.string.helpdesk)
            // Rows are recycled, so pay-now is re-enabled here before the presenter's check.
            // Otherwise it could stay disabled from another invoice.
            payNow.isEnabled = true
            payNow.setOnClickListener { presenter.onPayNowClicked(invoice, this) }
            download.setOnClickListener { presenter.onDownloadClicked(invoice, this) }
            helpdesk.setOnClickListener { presenter.onHelpdeskClicked(invoice) }
            // The paid flag from the server sets the status. An unpaid invoice shows the unpaid
            // text and a visible pay-now button.
            if (invoice.isPaid) setInvoicePaid() else setStatus(false)
            // This comes after the reset above, so that the presenter's answer for an invoice it
            // is already handling is not overwritten.
            presenter.checkIsHandledInvoice(invoice, this)
        }

        fun setPayNowEnabled(enabled: Boolean) {
            payNow.isEnabled = enabled
        }

        fun setInvoicePaid() = setStatus(true)

        /**
         * Paid hides pay-now and unpaid shows it, so the button's visibility always follows the
         * status text.
         */
        private fun setStatus(paid: Boolean) {
            status.text = localisationService.getLocalizedText(if (paid) R.string.invoice_paid else R.string.invoice_unpaid)
            payNow.isVisible = !paid
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<RecyclerItem>() {
            // Rows with the same id are treated as the same invoice, so the list updates in place.
            // Only a change that equals detects causes a rebind.
            override fun areItemsTheSame(oldItem: RecyclerItem, newItem: RecyclerItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: RecyclerItem, newItem: RecyclerItem) = oldItem == newItem
        }
    }
}
