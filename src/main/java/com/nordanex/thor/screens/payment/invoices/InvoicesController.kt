/*
 * Screen listing the user's invoices page by page. It hands itself to InvoicesPresenter and
 * attaches an InvoiceRenderer that receives pages from the shared RecyclerPagedDataSource. It
 * observes the view model's error, showing the localised text or hiding it. It also routes the
 * eService payment answer from the activity view model to the presenter.
 */
package com.nordanex.thor.screens.payment.invoices

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kokaba.poweradapter.adapter.RecyclerPagedDataSource
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** The user's invoices, page by page: pay now, download, or ask the helpdesk about one. */
class InvoicesController : BaseController() {

    @Inject
    lateinit var presenter: InvoicesPresenter

    @Inject
    lateinit var dataSource: RecyclerPagedDataSource

    lateinit var invoicesList: RecyclerView

    override fun layoutRes() = R.layout.screen_past_sessions

    override fun onViewBound(view: View) {
        // The presenter gets its controller before anything else is bound, because the renderer
        // and subscriptions set up below call into it.
        presenter.controller = this
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.invoices)
            setBackNavigation { presenter.screenNavigator.pop() }
        }
        invoicesList.layoutManager = LinearLayoutManager(view.context)
        // Each page list the data source emits is passed to submitList, and the renderer diffs it
        // against what is already shown.
        invoicesList.adapter = InvoiceRenderer(presenter, localisationService).also { dataSource.observe(it::submitList) }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        presenter.viewModel.error().observeOn(AndroidSchedulers.mainThread()).subscribe { error ->
            view.findViewById<TextView>(R.id.tv_error).apply {
                // -1 means no error: the text is hidden and left unchanged. Any other value is a
                // string resource and is shown translated.
                isVisible = error != -1
                if (error != -1) text = localisationService.getLocalizedText(error)
            }
        },
        // The eService app's answer ends the payment it was started for.
        presenter.activityViewModel.eservicePaymentResponse().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Only success counts as paid. Any other result becomes an IllegalStateException
            // carrying the result code.
            if (it.success) presenter.handleInvoicePaid()
            else presenter.onPaymentProcessError(IllegalStateException("eService payment ended with ${it.resultCode}"))
        }
    )
}
