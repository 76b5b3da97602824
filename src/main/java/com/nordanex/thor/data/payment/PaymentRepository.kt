package com.nordanex.thor.data.payment

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.model.payment.PaymentProvider
import com.nordanex.thor.model.user.AccountStatus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

/** The user's payment state, refreshed from the account status when asked. */
@Singleton
class PaymentRepository @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRequesterProvider: Provider<UserRequester>,
    private val paymentRequesterProvider: Provider<PaymentRequester>
) {
    private val accountStatusRelay = BehaviorRelay.createDefault<Optional<AccountStatus>>(None)

    /** Reloads the account status of a signed-in user; with no user it is cleared. */
    fun checkPeriodicData() {
        if (!authRepository.hasToken()) {
            accountStatusRelay.accept(None)
            return
        }
        userRequesterProvider.get().getAccountStatus()
            .subscribeOn(Schedulers.io())
            .subscribe({ accountStatusRelay.accept(it.toOptional()) }, Timber.Forest::e)
    }

    /** The instance's payment provider: the first the server lists. */
    fun getPaymentProvider(): Single<PaymentProvider> = paymentRequesterProvider.get().getPaymentProviders().map { it.first() }
}
