/*
 * Drives the invoice list screen: it feeds a paged list of invoice items into the recycler data
 * source and runs the pay-now flow for one chosen invoice through the payment provider that the
 * repository reports. A pay click stores the invoice and its row binder as the handled invoice.
 * Braintree then goes through the view model's payment state and a drop-in request to the
 * activity, card-based providers go through the card list back into onPaymentCardSelected, and
 * EService gets the invoice id and controller. Nets adds a secure web step whose result returns
 * through onNetsPaymentResponse and triggers a second payment call. Successful payments end in
 * handleInvoicePaid, and failures end in onPaymentProcessError, which re-enables the button and
 * clears the handled invoice.
 */
package com.nordanex.thor.screens.payment.invoices

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.braintreepayments.api.PaymentMethodNonce
import com.nordanex.thor.R
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.dusky_private.DuskyPrivateRequester
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.payment.util.NetsPaymentListener
import com.nordanex.thor.data.payment.util.NetsPaymentResponse
import com.nordanex.thor.data.payment.util.NetsPaymentStatus
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.main.BraintreePaymentRequest
import com.nordanex.thor.model.bodies.support.AddTicketMetadata
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.enums.ContractTypeEnum
import com.nordanex.thor.model.enums.PaymentProviderEnum
import com.nordanex.thor.model.enums.PurchaseStatusEnum
import com.nordanex.thor.model.enums.SupportCategoriesEnum
import com.nordanex.thor.model.payment.Invoice
import com.nordanex.thor.model.payment.PaymentProvider
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import com.nordanex.thor.screens.payment.BraintreeHandler
import com.nordanex.thor.screens.payment.cards_list.CardsListController
import com.nordanex.thor.screens.payment.wallet.cards.CardSelectedListener
import com.nordanex.thor.screens.status_indicators.Popup
import com.nordanex.thor.screens.status_indicators.PopupType
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.CrudRepository
import com.nordanex.thor.util.downloaders.InvoiceDownloader
import com.nordanex.thor.util.extensions.delayedSingle
import com.nordanex.thor.util.payment.EService
import com.nordanex.thor.util.runOnMainThread
import com.nordanex.thor.util.settings.Settings
import com.nordanex.thor.util.subscribeSafe
import com.kokaba.poweradapter.adapter.RecyclerPagedDataSource
import com.kokaba.poweradapter.item.RecyclerItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

@ScreenScope
class InvoicesPresenter @Inject constructor(
    private val settings: Settings,
    internal val viewModel: InvoicesViewModel,
    internal val screenNavigator: ScreenNavigator,
    private val dataSourceFactory: InvoiceDataSourceFactory,
    private val dataSource: RecyclerPagedDataSource,
    private val context: Context,
    private val activity: Activity,
    private val auth: AuthRepository,
    @ForScreen private val disposableManager: DisposableManager,
    private val invoiceDownloader: InvoiceDownloader,
    private val invoiceRepo: CrudRepository<RecyclerItem>,
    private val paymentRepository: PaymentRepository,
    internal val activityViewModel: ActivityViewModel,
    private val braintreeHandler: BraintreeHandler,
    private val duskyPrivateRequester: DuskyPrivateRequester,
    private val privateRepository: DuskyPrivateRepository,
    private val eService: EService
) : CardSelectedListener, NetsPaymentListener {

    /**
     * Handed to eService.startInvoicePayment, so it must be assigned before an ESERVICE payment
     * starts, or the lateinit read throws.
     */
    lateinit var controller: InvoicesController

    /**
     * Invoice in the current pay or download flow; the payment calls read its id, amount and
     * currency with !!, so it must be set before any of them runs.
     */
    private var handledInvoice: Invoice? = null
    var handledInvoiceBinder: InvoiceRenderer.ViewBinder? = null

    /**
     * Paged list over the invoice data source factory, with placeholders enabled and page sizes
     * taken from settings.
     */
    private val listObservable: Observable<PagedList<RecyclerItem>> = RxPagedListBuilder(
        dataSourceFactory, PagedList.Config.Builder()
            .setPageSize(settings.itemsPerPage)
            .setInitialLoadSizeHint(settings.itemsPerPageInitial)
            .setEnablePlaceholders(true)
            .build()
    ).buildObservable()

    /**
     * These three values carry the first Nets call's card, provider and purchase id over to
     * onNetsPaymentResponse; a non-null card marks a pending secure step.
     */
    private var citPaymentCard: PaymentCard? = null
    private var citProviderPurchaseId: String? = null
    private var citPaymentProvider: PaymentProviderEnum? = null

    /**
     * Stays false until the authorize response arrives, so a Braintree request built before then
     * is not marked as merchant-initiated.
     */
    private var isAdhocMit: Boolean = false

    companion object {
        val POPUP_SUCCESS_PAY_NOW = Popup(
            type = PopupType.SUCCESS,
            titleRes = R.string.pay_now_success
        )
    }

    /**
     * All of these subscriptions start when the presenter is constructed and are handed to the
     * screen's DisposableManager.
     */
    init {
        disposableManager.add(
            privateRepository.getAuthorize().subscribeSafe(
                {
                    // True only for a pay-as-you-go contract whose user data also allows
                    // merchant-initiated payment.
                    isAdhocMit = it.userData.paymentTypeId == ContractTypeEnum.PAY_AS_YOU_GO.id
                            && it.userData.allowMerchantInitiatedPayment
                },
                Timber::e
            ),
            listObservable
                .doOnEach { viewModel.loadingUpdated().accept(false) }
                .subscribe(
                    dataSource::setData,
                    { viewModel.onError().accept(it) }
                ),
            activityViewModel.braintreePaymentResponse().skip(1).subscribe {
                if (it.success && it.dropInResult != null) {
                    val paymentMethodNonce = it.dropInResult.paymentMethodNonce!!
                    val paymentDescription = it.dropInResult.paymentDescription!!

                    purchaseWithBraintree(paymentMethodNonce, paymentDescription, it.dropInResult.deviceData)

                } else if (it.exception != null) {
                    Timber.e(it.exception)
                }
            },
            viewModel.paymentState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each payment state pushed by handlePayment becomes a Braintree drop-in
                    // request for the activity, built with the current isAdhocMit.
                    activityViewModel.onBraintreePaymentRequest().accept(
                        BraintreePaymentRequest(
                            braintreeHandler.getBraintreeRequest(
                                it,
                                isAdhocMit
                            )
                        )
                    )
                }
        )
    }

    /**
     * When a list row is rebound to the invoice being handled (same externalId), the stored
     * invoice and binder are swapped for the new ones. Later enable or paid calls then reach the
     * row on screen instead of a recycled view.
     */
    fun checkIsHandledInvoice(invoice: Invoice, invoiceBinder: InvoiceRenderer.ViewBinder) {
        if (handledInvoice != null && handledInvoice?.externalId == invoice.externalId) {
            handledInvoice = invoice
            handledInvoiceBinder = invoiceBinder
        }
    }

    /**
     * Does not clear the handled invoice, so a later rebind of the same row still matches it in
     * checkIsHandledInvoice.
     */
    fun handleInvoicePaid() {
        activityViewModel.onPopupChanged().accept(POPUP_SUCCESS_PAY_NOW)
        handledInvoiceBinder?.setPayNowEnabled(true)
        handledInvoiceBinder?.setInvoicePaid()
    }

    /**
     * The ticket carries the invoice's charging session id, which is null when the invoice has no
     * session.
     */
    fun onHelpdeskClicked(item: Invoice) {
        screenNavigator.goToAddSupportTicket(
            NavigateToAddTicketBody(
                "",
                categoryCode = SupportCategoriesEnum.PAYMENT_ISSUES,
                metadata = AddTicketMetadata(chargingSessionId = item.chargingSession?.id)
            )
        )
    }

    /**
     * The invoice and binder are stored before the provider request so that every later callback
     * can read them. The button is disabled right after subscribing and is enabled again only by
     * handleInvoicePaid or onPaymentProcessError.
     */
    fun onPayNowClicked(item: Invoice, binder: InvoiceRenderer.ViewBinder) {
        // Set handled invoice
        handledInvoiceBinder = binder
        handledInvoice = item
        disposableManager.add(paymentRepository
            .getPaymentProvider()
            .subscribe(
                { handlePayment(it, item) },
                ::onPaymentProcessError
            ))

        handledInvoiceBinder?.setPayNowEnabled(false)
    }

    /**
     * Also records the invoice and binder as handled, replacing any pay flow's values.
     */
    fun onDownloadClicked(item: Invoice, binder: InvoiceRenderer.ViewBinder) {
        handledInvoiceBinder = binder
        handledInvoice = item
        invoiceDownloader.download(item.id, item.year, item.number)
    }

    /**
     * Picks the payment UI by provider. Exceptions thrown while dispatching are routed to
     * onPaymentProcessError, which resets the button.
     */
    private fun handlePayment(paymentProvider: PaymentProvider, item: Invoice) {
        try {
            when (paymentProvider.provider) {
                PaymentProviderEnum.BRAINTREE -> {
                    // #1 Payment Method: show Braintree
                    disposableManager.add(paymentRepository
                        .getPrerequisites()
                        .subscribe( {
                            // Pushing the state with the selected invoice triggers the init
                            // subscription that builds the drop-in request.
                            viewModel.paymentState().accept(it.paymentState.copy(invoiceSelected = item))
                        }, this::onPaymentProcessError))
                }
                PaymentProviderEnum.BEPAID,
                PaymentProviderEnum.CARDCOM,
                PaymentProviderEnum.NETS -> {
                    // #2 Payment Method: show CardsList
                    runOnMainThread {
                        // Passing this as the listener brings the chosen card back into
                        // onPaymentCardSelected.
                        screenNavigator.goToPaymentCards(CardsListController.CardListMode.CARD_SELECT, this)
                    }
                }
                PaymentProviderEnum.ESERVICE -> {
                    // The loading popup is shown before EService takes over with the invoice id
                    // and controller.
                    activityViewModel.onPopup().accept(Popup.GENERAL_LOADING)
                    eService.startInvoicePayment(item.id, controller)
                }
                else -> Timber.e("Provider not implemented yet!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onPaymentProcessError(e)
        }
    }

    /**
     * Waits for the current payment state and then pays with the drop-in nonce and device data.
     * The invoice id comes from handledInvoice as an Int, so it must still be set when the drop-in
     * returns.
     */
    private fun purchaseWithBraintree(nonce: PaymentMethodNonce, description: String, deviceData: String) {
        disposableManager.add(viewModel.paymentState().firstOrError()
            .flatMap {
                paymentRepository.payInvoiceBraintree(
                    nonce.string, description, handledInvoice!!.id.toInt(), deviceData
                )
            }
            .doOnEvent { _, _ ->
                viewModel.loadingUpdated().accept(false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.data?.purchaseStatus?.status == PurchaseStatusEnum.SUCCESS.id) {
                    // handleInvoicePaid shows the success popup.
                    handleInvoicePaid()
                } else {
                    // On a failed status the error popup is shown and result.error is required to
                    // be present.
                    activityViewModel.onPopupChanged().accept(Popup.GENERAL_ERROR)
                    Timber.e(result.error!!.throwable)

                    // Reset values
                    handledInvoiceBinder?.setPayNowEnabled(true)

                    // Clearing both values stops a later rebind in checkIsHandledInvoice from
                    // treating this invoice as handled.
                    handledInvoice = null
                    handledInvoiceBinder = null
                }
            }, this::onPaymentProcessError))
    }

    /**
     * Pays the handled invoice with the selected card for the given provider; the description text
     * comes from a string resource.
     */
    private fun payInvoiceThroughNordanex(paymentProviderEnum: PaymentProviderEnum, paymentCard: PaymentCard) {
        disposableManager.add(
            paymentRepository.payInvoiceWithNonce(
                paymentProviderEnum,
                description = context.getString(R.string.invoice_payment_description),
                invoiceId = handledInvoice!!.id.toInt(),
                totalAmountWithTax = handledInvoice!!.totalAmountWithTax,
                currencyCode = handledInvoice!!.currencyCode,
                paymentCard = paymentCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // For Nets the first call does not finish the payment. It returns a
                    // secure-mode URL and a provider purchase id, which are kept for the second
                    // call after the web step.
                    if (paymentProviderEnum.providerId == PaymentProviderEnum.NETS.providerId) {
                        citPaymentCard = paymentCard
                        citPaymentProvider = paymentProviderEnum
                        citProviderPurchaseId = it.data?.providerPurchaseId
                        // The loading popup is dismissed before the web view opens, and this
                        // presenter is registered as the listener for the result.
                        activityViewModel.onPopupDismiss().accept(true)
                        screenNavigator.goToWebView(WebViewInitObject(
                            "",
                            webUrl = Uri.parse(it.data?.secureModeUrl),
                            netsPaymentListener = this
                        ))
                    } else if (it.data?.purchaseStatus?.status == PurchaseStatusEnum.SUCCESS.id) {
                        // Other providers finish in one call, so a SUCCESS status marks the
                        // invoice paid at once.
                        handleInvoicePaid()
                    } else {
                        onPaymentProcessError(it.error!!.throwable)
                    }
                }, this::onPaymentProcessError)
        )
    }

    override fun onNetsPaymentResponse(netsPaymentResponse: NetsPaymentResponse) {
        // Runs only after payInvoiceThroughNordanex stored the card and provider; a response with
        // nothing stored is ignored, and any status but SUCCESS ends the payment as failed.
        if (netsPaymentResponse.status == NetsPaymentStatus.SUCCESS && citPaymentCard != null && citPaymentProvider != null) {
            // The second call repeats the first one and adds the stored provider purchase id.
            activityViewModel.onPopupChanged().accept(Popup.GENERAL_LOADING)
            disposableManager.add(
                paymentRepository.payInvoiceWithNonce(
                    citPaymentProvider!!,
                    description = context.getString(R.string.invoice_payment_description),
                    invoiceId = handledInvoice!!.id.toInt(),
                    providerPurchaseId = citProviderPurchaseId,
                    totalAmountWithTax = handledInvoice!!.totalAmountWithTax,
                    currencyCode = handledInvoice!!.currencyCode,
                    paymentCard = citPaymentCard!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The stored values are cleared before the status is checked, so a
                        // repeated response finds no card and is ignored.
                        citPaymentCard = null
                        citProviderPurchaseId = null
                        citPaymentProvider = null
                        if (it.data?.purchaseStatus?.status == PurchaseStatusEnum.SUCCESS.id) {
                            handleInvoicePaid()
                        } else {
                            onPaymentProcessError(it.error!!.throwable)
                        }
                    }, this::onPaymentProcessError)
            )
        } else if (citPaymentCard != null) {
            // A cancelled or failed secure step resets the stored data, shows the error and
            // enables the pay button again.
            citPaymentCard = null
            // The reset happens before the error is reported, so onNetsPaymentResponse cannot act
            // on these values twice.
            citProviderPurchaseId = null
            citPaymentProvider = null
            // The error names the returned status so that the log shows how the secure step ended.
            onPaymentProcessError(IllegalStateException("The Nets secure step ended ${netsPaymentResponse.status}"))
        }
    }

    /**
     * Asks for the provider again instead of keeping the earlier one, then pays with the card that
     * was picked.
     */
    override fun onPaymentCardSelected(paymentCard: PaymentCard) {
        activityViewModel.onPopupChanged().accept(Popup.GENERAL_LOADING)

        paymentRepository
            .getPaymentProvider()
            .subscribe({
                payInvoiceThroughNordanex(it.provider, paymentCard)
            }, this::onPaymentProcessError)
    }

    /**
     * Logs the error and, after a 100 ms delay, shows the error popup, enables the button again
     * and clears the handled invoice and binder.
     */
    internal fun onPaymentProcessError(throwable: Throwable) {
        delayedSingle(100, TimeUnit.MILLISECONDS) {
            Timber.e(throwable)
            activityViewModel.onPopupChanged().accept(Popup.GENERAL_ERROR)
            handledInvoiceBinder?.setPayNowEnabled(true)

            handledInvoice = null
            handledInvoiceBinder = null
        }
    }
}
