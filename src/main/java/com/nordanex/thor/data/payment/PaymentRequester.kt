/*
 * Turns loose payment arguments from callers into request bodies and forwards each one to the
 * injected PaymentService, returning the service's reactive result. The class holds no state
 * besides that service, so each method stands alone and makes one service call. Purchases and
 * invoice repayments share one purchase endpoint and differ only in how they fill
 * PurchaseWithNonceBody. Preauthorization, card-management and redirect-URL methods build their
 * own bodies, and several results are piped through a mapper function before being returned.
 */
package com.nordanex.thor.data.payment

import com.nordanex.thor.model.bodies.payment.AddCardRedirectUrlBody
import com.nordanex.thor.model.bodies.payment.ConfirmPreauthorizationBody
import com.nordanex.thor.model.bodies.payment.NoncePayType
import com.nordanex.thor.model.bodies.payment.PreauthorizeWithNonceBody
import com.nordanex.thor.model.bodies.payment.PreauthorizeWithNonceBodyPayuRussia
import com.nordanex.thor.model.bodies.payment.PurchaseWithNonceBody
import com.nordanex.thor.model.bodies.payment.UpdatePreauthorizationBody
import com.nordanex.thor.model.bodies.payment.VerifyCardBody
import com.nordanex.thor.model.bodies.payment.bepaid.RedirectUrlBody
import com.nordanex.thor.model.enums.PaymentProviderEnum
import com.nordanex.thor.model.payment.PreauthorizeWithNonceResponse
import com.nordanex.thor.model.payment.PurchaseWithNonceResponse
import com.nordanex.thor.model.payment.nets.NetsPurchaseBody

import io.reactivex.Single

import javax.inject.Inject

/**
 * Has no mutable fields, so one instance can serve concurrent callers as far as this code goes.
 */
class PaymentRequester
@Inject constructor(private val paymentService: PaymentService) {

    // The service takes the provider id first, so the arguments are reordered here; passing them
    // positionally in this method's own order would swap ids.
    fun getPrerequisites(
        chargePointId: Long?,
        connectorId: Long?,
        paymentProviderId: Long,
        purchaseType: Int?
    ) =
        paymentService.getPrerequisites(paymentProviderId, chargePointId, connectorId, purchaseType)

    // The amount is sent as text via Double.toString, so 12.5 becomes "12.5" and 10.0 becomes
    // "10.0", and from 1.0E7 upward it comes out in exponent form such as "1.0E7".
    fun purchaseWithNonce(
        amount: Double,
        provider: PaymentProviderEnum,
        nonce: String?,
        desc: String,
        payInMethodId: Long?,
        paymentType: Int?,
        purchaseId: Int? = null,
        providerPurchaseId: String? = null
    ): Single<PurchaseWithNonceResponse> {
        // paymentType is passed through unchanged as noncePayType, unlike payInvoiceWithNonce,
        // which fixes that field.
        return paymentService.purchaseWithNonce(
            PurchaseWithNonceBody(
                amount = amount.toString(),
                nonce = nonce,
                description = desc,
                providerId = provider.providerId,
                payInMethodId = payInMethodId,
                noncePayType = paymentType,
                purchaseId = purchaseId,
                providerPurchaseId = providerPurchaseId
            )
        )
    }

    // Only desc and invoiceId are required; provider falls back to BRAINTREE, and amount stays
    // null rather than becoming text when it is omitted.
    fun payInvoiceWithNonce(
        providerPurchaseId: String? = null,
        amount: Double? = null,
        currency: String? = null,
        nonce: String? = null,
        desc: String,
        invoiceId: Int,
        provider: PaymentProviderEnum = PaymentProviderEnum.BRAINTREE,
        payInMethodId: Long? = null,
        deviceData: String? = null
    ): Single<PurchaseWithNonceResponse> {
        // Uses the same endpoint as purchaseWithNonce; the fixed INVOICE_REPAYMENT pay type
        // together with invoiceId is what marks the request as an invoice repayment.
        return paymentService.purchaseWithNonce(
            PurchaseWithNonceBody(
                amount = amount?.toString(),
                currencyIsoCode = currency,
                nonce = nonce,
                description = desc,
                providerId = provider.providerId,
                payInMethodId = payInMethodId,
                noncePayType = NoncePayType.INVOICE_REPAYMENT.value,
                invoiceId = invoiceId,
                customerDeviceData = deviceData,
                providerPurchaseId = providerPurchaseId
            )
        )
    }

    // Sends isTokenized as false on every call, and leaves preauthId and deviceData null unless
    // the caller supplies them.
    fun preauthorizeWithNonce(
        connectorId: Long,
        chargePointId: Long,
        nonce: String,
        desc: String,
        provider: PaymentProviderEnum,
        payInMethodId: Int?,
        purchaseTypeId: Int?,
        currency: String,
        providerCardId: String?,
        maskedCardNumber: String?,
        preauthId: Long? = null,
        deviceData: String? = null
    ): Single<PreauthorizeWithNonceResponse> {

        // The raw service response is transformed by preauthorizeWithNonceMapper before
        // subscribers see it.
        return paymentService.preauthorizeWithNonce(
            PreauthorizeWithNonceBody(
                connectorId = connectorId,
                chargePointId = chargePointId,
                nonce = nonce,
                description = desc,
                providerId = provider.providerId,
                payInMethodId = payInMethodId,
                purchaseTypeId = purchaseTypeId,
                currencyIso = currency,
                isTokenized = false,
                providerCardId = providerCardId,
                maskedCardNumber = maskedCardNumber,
                preauthorizationId = preauthId,
                customerDeviceData = deviceData
            )
        ).map(preauthorizeWithNonceMapper)
    }

    // Unlike preauthorizeWithNonce, the charge point and connector may be null here, the card id
    // and masked number are required, an amount is sent, and no preauthorization id or device data
    // is included.
    fun preauthorizeWithNoncePayuRussia(
        connectorId: Long?,
        chargePointId: Long?,
        nonce: String,
        desc: String,
        provider: PaymentProviderEnum,
        payInMethodId: Int?,
        purchaseTypeId: Int?,
        currency: String,
        providerCardId: String,
        maskedCardNumber: String,
        amount: Double?
    ): Single<PreauthorizeWithNonceResponse> {

        // Goes to its own endpoint and mapper, while isTokenized is still fixed to false.
        return paymentService.preauthorizeWithNoncePayuRussia(
            PreauthorizeWithNonceBodyPayuRussia(
                connectorId = connectorId,
                chargePointId = chargePointId,
                nonce = nonce,
                description = desc,
                providerId = provider.providerId,
                payInMethodId = payInMethodId,
                purchaseTypeId = purchaseTypeId,
                currencyIso = currency,
                isTokenized = false,
                providerCardId = providerCardId,
                maskedCardNumber = maskedCardNumber,
                amount = amount
            )
        ).map(preauthorizeWithNoncePayuRussiaMapper)

    }

    // The body is built positionally, so preauthId must stay first and the provider's
    // preauthorization id second.
    fun confirmPreauth(
        preauthId: Long,
        providerPreauthId: String
    ) = paymentService.confirmPreauthorization(ConfirmPreauthorizationBody(preauthId, providerPreauthId))

    // Arguments are passed positionally into UpdatePreauthorizationBody, so their order here must
    // match that constructor's parameter order.
    fun updatePreauth(
        isAuth: Boolean,
        paymentProvider: PaymentProviderEnum,
        preauthId: String,
        preauthProviderId: String,
        resultMessage: String
    ) = paymentService.updatePreauthorization(
        UpdatePreauthorizationBody(
            isAuth,
            paymentProvider.providerId.toInt(),
            preauthId,
            preauthProviderId,
            resultMessage
        )
    )

    fun getCoupons(locationId: Long?, connectorId: Long?) = paymentService.getCoupons(locationId, connectorId)

    fun getWallet() = paymentService.getWallet()

    fun getInvoices(offset: Long, count: Int) = paymentService.getInvoices(offset, count)

    // Provider list results pass through paymentProvidersMapper, unlike the plain forwards around
    // it.
    fun getPaymentProviders() = paymentService.getPaymentProviders().map(paymentProvidersMapper)

    fun getPaymentCards(paymentProviderId: Long) = paymentService.getUserPaymentCards(paymentProviderId)

    // The single card lookup is mapped through paymentCardMapper, while getPaymentCards returns
    // the service list unchanged.
    fun getPaymentCard(payInMethodId: Long, paymentProviderId: Long) = paymentService.getUserPaymentCard(payInMethodId, paymentProviderId)
        .map(paymentCardMapper)

    fun setCardAsDefault(cardId: Long) = paymentService.setCardAsDefault(cardId)

    // Registers the nonce as a new pay-in method for the given provider and maps the reply with
    // addPaymentCardMapper.
    fun addPaymentCard(paymentProviderId: Long, nonce: String) =
        paymentService.createPayInMethod(paymentProviderId, nonce).map(addPaymentCardMapper)

    fun verifyPaymentCard(transcationId: String) =
        paymentService.verifyPayInMethod(VerifyCardBody(transcationId))

    fun deletePaymentCard(cardId: Long) = paymentService.deletePayInMethod(cardId)

    // Every nullable argument is forwarded as given, so a null amount or evseId reaches the body
    // as null.
    fun getPaymentRedirectUrl(chargePointId: Long?, paymentProviderId: Int, purchaseTypeId: Int, amount: Double?, evseId: String?, connectorId: Long?) =
        paymentService.getBepaidRedirectUrl(
            RedirectUrlBody(
                amount = amount,
                evseId = evseId,
                connectorId = connectorId,
                chargePointId = chargePointId,
                paymentProviderId = paymentProviderId,
                purchaseTypeId = purchaseTypeId
            )
        )

    // Builds the same body and calls the same V2 endpoint as getAddCardRedirectUrlV2, but takes a
    // raw Int provider id instead of an enum.
    fun getPaymentRedirectUrlForNewCard(paymentProviderId: Int) =
        paymentService.getRedirectUrlForCardAdditionV2(
            AddCardRedirectUrlBody(
                paymentProviderId = paymentProviderId,
                realm = 1
            )
        )

    // Uses the same redirect endpoint as getPaymentRedirectUrl with purchaseTypeId fixed to 6.
    // Long.toInt keeps only the low 32 bits, so an id of 4294967297 becomes 1.
    fun getPaymentRedirectUrlForInvoice(invoiceId: Long, paymentProviderId: Long) =
        paymentService.getBepaidRedirectUrl(
            RedirectUrlBody(
                paymentProviderId = paymentProviderId.toInt(),
                purchaseTypeId = 6,
                invoiceId = invoiceId
            )
        )

    fun getAddCardRedirectUrlV2(paymentProvider: PaymentProviderEnum) = paymentService.getRedirectUrlForCardAdditionV2(
        AddCardRedirectUrlBody(
            paymentProviderId = paymentProvider.providerId.toInt(),
            realm = 1
        )
    )

    // Same body as getAddCardRedirectUrlV2, but sent to the non-V2 card-addition endpoint.
    fun getAddCardRedirectUrl(paymentProvider: PaymentProviderEnum) = paymentService.getRedirectUrlForCardAddition(
        AddCardRedirectUrlBody(
            paymentProviderId = paymentProvider.providerId.toInt(),
            realm = 1
        )
    )

    // The purchase id is a string, unlike the numeric ids used elsewhere, and is forwarded
    // unchanged.
    fun getPaymentPurchaseStatus(paymentProviderId: Long, purchaseId: String) =
        paymentService.getPaymentPurchaseStatus(paymentProviderId, purchaseId)

    // Queries preauthorization status through a separate service call from purchase status, keyed
    // by provider id and preauthorization id.
    fun getPaymentPreauthStatus(paymentProviderId: Long, preauthId: String) =
        paymentService.getBepaidPreauthorizationStatus(paymentProviderId, preauthId)

    // The caller chooses the target url and secret; both go to the service unchanged along with
    // the purchase body.
    fun getNetsPaymentData(url: String, secret: String, purchaseBody: NetsPurchaseBody) =
        paymentService.getNetPaymentData(url, secret, purchaseBody)

}
