/*
 * Retrofit interface for the payment backend: providers, prerequisites, cards, purchases,
 * pre-authorisations, wallet, coupons and invoices. Each call is a Single that runs one request
 * per subscription. Several endpoints answer with a raw Map<String, Any?> instead of a model, the
 * type the lambdas in PaymentMappers take. Paths are relative to the client's base URL, except for
 * getNetPaymentData, which is given a full URL.
 */
package com.nordanex.thor.data.payment

import com.nordanex.thor.model.ResultCodeResponse
import com.nordanex.thor.model.bodies.payment.AddCardRedirectUrlBody
import com.nordanex.thor.model.bodies.payment.ConfirmPreauthorizationBody
import com.nordanex.thor.model.bodies.payment.PreauthorizeWithNonceBody
import com.nordanex.thor.model.bodies.payment.PreauthorizeWithNonceBodyPayuRussia
import com.nordanex.thor.model.bodies.payment.PurchaseWithNonceBody
import com.nordanex.thor.model.bodies.payment.UpdatePreauthorizationBody
import com.nordanex.thor.model.bodies.payment.VerifyCardBody
import com.nordanex.thor.model.bodies.payment.bepaid.RedirectUrlBody
import com.nordanex.thor.model.payment.Coupon
import com.nordanex.thor.model.payment.Invoice
import com.nordanex.thor.model.payment.PurchaseWithNonceResponse
import com.nordanex.thor.model.payment.Wallet
import com.nordanex.thor.model.payment.nets.NetsPurchaseBody
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** The payment endpoints: providers, the user's cards, purchases and pre-authorisations. */
interface PaymentService {
    /**
     * Null Long? and Int? values are left out of the query, so a call with only a provider id
     * sends just paymentProviderId.
     */
    @GET("api/payment/prerequisites")
    fun getPrerequisites(
        @Query("paymentProviderId") paymentProviderId: Long,
        @Query("chargePointId") chargePointId: Long?,
        @Query("connectorId") connectorId: Long?,
        @Query("purchaseType") purchaseType: Int?
    ): Single<Map<String, Any?>>

    /**
     * Its PurchaseWithNonceResponse carries the purchaseStatus that PaymentRepository's
     * declinedAsError turns into an error when declined.
     */
    @POST("api/payment/purchase")
    fun purchaseWithNonce(@Body body: PurchaseWithNonceBody): Single<PurchaseWithNonceResponse>

    @POST("api/payment/preauthorize")
    fun preauthorizeWithNonce(@Body body: PreauthorizeWithNonceBody): Single<Map<String, Any?>>

    /**
     * Both pre-authorisation answers are read by the same lambda, preauthorizeWithNonceMapper
     * under two names, for preauthorizationId, isAuthorized and message.
     */
    @POST("api/payment/preauthorize/payu")
    fun preauthorizeWithNoncePayuRussia(@Body body: PreauthorizeWithNonceBodyPayuRussia): Single<Map<String, Any?>>

    @POST("api/payment/preauthorize/confirm")
    fun confirmPreauthorization(@Body body: ConfirmPreauthorizationBody): Single<ResultCodeResponse>

    @POST("api/payment/preauthorize/update")
    fun updatePreauthorization(@Body body: UpdatePreauthorizationBody): Single<ResultCodeResponse>

    @GET("api/payment/wallet")
    fun getWallet(): Single<Wallet>

    @GET("api/payment/coupons")
    fun getCoupons(@Query("locationId") locationId: Long?, @Query("connectorId") connectorId: Long?): Single<List<Coupon>>

    /**
     * offset and count select a window of the list, e.g. offset 0 and count 20 for the first
     * twenty.
     */
    @GET("api/payment/invoices")
    fun getInvoices(@Query("offset") offset: Long, @Query("count") count: Int): Single<List<Invoice>>

    /**
     * Returns the raw ResponseBody so the file's bytes are not parsed as JSON. The caller reads
     * and closes it.
     */
    @GET("api/payment/invoices/{id}/file")
    fun invoiceFile(@Path("id") id: Long): Single<ResponseBody>

    @GET("api/payment/providers")
    fun getPaymentProviders(): Single<List<Map<String, Any?>>>

    @GET("api/payment/cards")
    fun getUserPaymentCards(@Query("paymentProviderId") paymentProviderId: Long): Single<List<PaymentCard>>

    /**
     * The path id is named payInMethodId here, while the other card calls name it cardId. Both
     * fill {id}.
     */
    @GET("api/payment/cards/{id}")
    fun getUserPaymentCard(@Path("id") payInMethodId: Long, @Query("paymentProviderId") paymentProviderId: Long): Single<Map<String, Any?>>

    @POST("api/payment/cards/{id}/default")
    fun setCardAsDefault(@Path("id") cardId: Long): Single<ResultCodeResponse>

    /**
     * The nonce travels as a query parameter of the POST, not in a body.
     */
    @POST("api/payment/cards")
    fun createPayInMethod(@Query("paymentProviderId") paymentProviderId: Long, @Query("nonce") nonce: String): Single<Map<String, Any?>>

    @POST("api/payment/cards/verify")
    fun verifyPayInMethod(@Body body: VerifyCardBody): Single<ResultCodeResponse>

    @DELETE("api/payment/cards/{id}")
    fun deletePayInMethod(@Path("id") cardId: Long): Single<ResultCodeResponse>

    @POST("api/payment/redirect")
    fun getBepaidRedirectUrl(@Body body: RedirectUrlBody): Single<Map<String, Any?>>

    @POST("api/payment/cards/redirect/v2")
    fun getRedirectUrlForCardAdditionV2(@Body body: AddCardRedirectUrlBody): Single<Map<String, Any?>>

    @POST("api/payment/cards/redirect")
    fun getRedirectUrlForCardAddition(@Body body: AddCardRedirectUrlBody): Single<Map<String, Any?>>

    @GET("api/payment/purchase/status")
    fun getPaymentPurchaseStatus(@Query("paymentProviderId") paymentProviderId: Long, @Query("purchaseId") purchaseId: String): Single<PurchaseWithNonceResponse>

    @GET("api/payment/preauthorize/status")
    fun getBepaidPreauthorizationStatus(@Query("paymentProviderId") paymentProviderId: Long, @Query("preauthId") preauthId: String): Single<Map<String, Any?>>

    @POST
    fun getNetPaymentData(@Url url: String, @Header("Authorization") secret: String, @Body body: NetsPurchaseBody): Single<Map<String, Any?>>
}
