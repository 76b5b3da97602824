/*
 * Keeps the signed-in user's data in a BehaviorRelay that starts empty and is fed from the token
 * stream: each token loads the user, and no token clears it. switchMapSingle drops a load still
 * running when a newer token arrives. A failed load logs and yields None, so the stream keeps
 * going. getUserJsonData reloads into the same relay, and the observables derive id and display
 * name from it.
 */
package com.nordanex.thor.data.user

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.model.user.UserData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

/** The signed-in user: loaded whenever a token arrives, cleared when it goes. */
@Singleton
class UserRepository @Inject constructor(
    authRepository: AuthRepository,
    private val userRequesterProvider: Provider<UserRequester>
) {
    private val userDataRelay = BehaviorRelay.createDefault<Optional<UserData>>(None)

    init {
        authRepository.tokenObservable()
            .observeOn(Schedulers.io())
            .switchMapSingle { token ->
                if (token is Some) userRequesterProvider.get().getUserData().map { it.toOptional() }
                    .doOnError { Timber.e(it) }.onErrorReturnItem(None)
                else io.reactivex.Single.just(None)
            }
            .subscribe(userDataRelay, Timber.Forest::e)
    }

    /** Loads the signed-in user's data again (after an account switch). */
    fun getUserJsonData() {
        userRequesterProvider.get().getUserData().subscribeOn(Schedulers.io())
            .subscribe({ userDataRelay.accept(it.toOptional()) }, Timber.Forest::e)
    }

    fun userIdObservable(): Observable<Optional<Long>> = userDataRelay.map { it.toNullable()?.user?.id.toOptional() }

    /**
     * The display name is the email, or the first name when the email is null. With no user it is
     * None.
     */
    fun usernameObservable(): Observable<Optional<String>> =
        userDataRelay.map { it.toNullable()?.user?.let { user -> user.email ?: user.firstName }.toOptional() }
}
