package com.nordanex.thor.data.payment

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.base.BaseRepository
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.model.AutoPaymentResult
import com.nordanex.thor.model.enums.PaymentProviderEnum
import com.nordanex.thor.model.enums.PurchaseStatusEnum
import com.nordanex.thor.model.payment.Invoice
import com.nordanex.thor.model.payment.PaymentPrerequisites
import com.nordanex.thor.model.payment.PaymentProvider
import com.nordanex.thor.model.payment.PurchaseWithNonceResponse
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import com.nordanex.thor.model.user.AccountStatus
import com.nordanex.thor.networking.HttpResultParser
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

/** The user's payment state, refreshed from the account status when asked, and the invoice payments. */
@Singleton
class PaymentRepository @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRequesterProvider: Provider<UserRequester>,
    private val paymentRequesterProvider: Provider<PaymentRequester>,
    moshi: Moshi,
    httpResultParser: HttpResultParser
) : BaseRepository(moshi, httpResultParser) {
    /**
     * Both start as None, so subscribers see nothing until the first check succeeds, and again
     * after sign-out.
     */
    private val accountStatusRelay = BehaviorRelay.createDefault<Optional<AccountStatus>>(None)
    private val invoicesRelay = BehaviorRelay.createDefault<Optional<List<Invoice>>>(None)

    /** Reloads the account status of a signed-in user; with no user it is cleared. */
    fun checkPeriodicData() {
        // Without a token both are cleared, so warnings from a signed-out user do not linger.
        if (!authRepository.hasToken()) {
            accountStatusRelay.accept(None)
            invoicesRelay.accept(None)
            return
        }
        // The two loads run on their own. An error in either is only logged and leaves that
        // relay's last value in place.
        userRequesterProvider.get().getAccountStatus()
            .subscribeOn(Schedulers.io())
            .subscribe({ accountStatusRelay.accept(it.toOptional()) }, Timber.Forest::e)
        // Only the first 20 invoices from offset 0 feed the invoice warnings and the per-session
        // filter.
        getInvoices(0, PERIODIC_INVOICES_COUNT)
            .subscribeOn(Schedulers.io())
            .subscribe({ invoicesRelay.accept(it.toOptional()) }, Timber.Forest::e)
    }

    /** The user's latest invoices as last checked (those of one charging session when [chargingSessionId] is given). */
    fun invoicesObservable(chargingSessionId: Long?): Observable<Optional<List<Invoice>>> = invoicesRelay.map { invoices ->
        invoices.toNullable()?.filter { chargingSessionId == null || it.chargingSession?.id == chargingSessionId }.toOptional()
    }

    /** The account status as last checked; it tells whether paying by card is disabled. */
    fun disableCardsObservable(): Observable<Optional<AccountStatus>> = accountStatusRelay

    /** Whether an invoice's automatic payment failed. */
    fun invoiceWarningObservable(): Observable<Boolean> = invoicesObservable(null)
        .map { it.toNullable().orEmpty().any { invoice -> invoice.autoPaymentResult == AutoPaymentResult.FAILED } }

    /** Whether paying by card is disabled for the user. */
    fun paymentWarningObservable(): Observable<Boolean> = accountStatusRelay.map { it.toNullable()?.disableCardPaymentBoolean == true }

    /** The user's open helpdesk transactions. */
    fun helpdeskWarningObservable(): Observable<Int> = accountStatusRelay.map { it.toNullable()?.openTransactions ?: 0 }

    /** The instance's payment provider: the first the server lists. */
    fun getPaymentProvider(): Single<PaymentProvider> = paymentRequesterProvider.get().getPaymentProviders().map { it.first() }

    /** What a payment in the provider's own sheet needs, for the instance's provider. */
    fun getPrerequisites(): Single<PaymentPrerequisites> = getPaymentProvider()
        .flatMap { paymentRequesterProvider.get().getPrerequisites(null, null, it.id, null) }
        .map(prerequisitesMapper)

    /**
     * Passes straight to the requester; offset and count page the server's list.
     */
    fun getInvoices(offset: Long, count: Int) = paymentRequesterProvider.get().getInvoices(offset, count)

    /**
     * A DECLINED purchase status is turned into an error before toResult wraps the outcome.
     */
    fun payInvoiceBraintree(nonce: String, description: String, invoiceId: Int, deviceData: String) =
        paymentRequesterProvider.get()
            .payInvoiceWithNonce(nonce = nonce, desc = description, invoiceId = invoiceId, deviceData = deviceData)
            .declinedAsError().toResult()

    /**
     * providerPurchaseId has a default but comes before required parameters, so callers must name
     * the later arguments. The card is sent only by its id, and the fourth argument is always
     * null.
     */
    fun payInvoiceWithNonce(
        provider: PaymentProviderEnum,
        description: String,
        invoiceId: Int,
        providerPurchaseId: String? = null,
        totalAmountWithTax: Double,
        currencyCode: String,
        paymentCard: PaymentCard
    ) = paymentRequesterProvider.get()
        .payInvoiceWithNonce(providerPurchaseId, totalAmountWithTax, currencyCode, null, description, invoiceId, provider, paymentCard.id)
        .declinedAsError().toResult()

    /** A declined purchase fails with the provider's message, so its result carries the error. */
    private fun Single<PurchaseWithNonceResponse>.declinedAsError() = map {
        // No status, or any status but DECLINED, passes the response through unchanged. A null
        // message gives an exception without a message.
        if (it.purchaseStatus?.status == PurchaseStatusEnum.DECLINED.id) throw IllegalStateException(it.purchaseStatus.message) else it
    }

    private companion object {
        /** The latest invoices the periodic check looks at. */
        const val PERIODIC_INVOICES_COUNT = 20
    }
}
