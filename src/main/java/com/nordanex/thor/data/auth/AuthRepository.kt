/*
 * Keeps the signed-in user's token in a relay that starts empty, and offers login, refresh, logout
 * and user switching on top of it. Every successful login or refresh goes through storeToken,
 * which publishes the token, saves it to preferences, records it in the account store and rebuilds
 * the shared refresh stream. restoreAuthFromPreferences or storeToken must run before
 * tryToRefreshAuth can return anything but false. isUserStoreEnabled picks between two modes:
 * switching between accounts saved on the device, or asking the server to switch. A one-time
 * connectivity listener retries the refresh when the network first becomes available while no
 * token is held.
 */
package com.nordanex.thor.data.auth

import android.content.Context
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseRepository
import com.nordanex.thor.data.auth_store.AuthStoreRepository
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.database.prefs.BootstrapPreferences
import com.nordanex.thor.model.Result
import com.nordanex.thor.model.ResultCodeResponse
import com.nordanex.thor.model.StoreToken
import com.nordanex.thor.model.Token
import com.nordanex.thor.model.bodies.auth.LinkFederationSystemBody
import com.nordanex.thor.model.schemes.auth.FederationLinkResponse
import com.nordanex.thor.model.schemes.auth.UserInstanceFederationSystemScheme
import com.nordanex.thor.model.schemes.errors.LoginErrorScheme
import com.nordanex.thor.model.user.SwitchUser
import com.nordanex.thor.networking.HttpResultParser
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

/**
 * Handles user authentication: login, logout, token refresh and user switching.
 */
@Singleton
class AuthRepository @Inject constructor(
    @Named("network_scheduler") private val scheduler: Scheduler,
    private val bootstrapPreferences: BootstrapPreferences,
    private val authRequesterProvider: Provider<AuthRequester>,
    private val authPreferencesProvider: Provider<AuthPreferences>,
    private val duskyPrivateRepositoryProvider: Provider<DuskyPrivateRepository>,
    private val instanceDataRepoProvider: Provider<InstanceDataRepository>,
    private val authStoreRepoProvider: Provider<AuthStoreRepository>,
    private val moshi: Moshi,
    private val context: Context,
    private val httpResultParser: HttpResultParser,
    private val connectivityObservable: Observable<Connectivity>
) : BaseRepository(moshi, httpResultParser) {

    /**
     * Fallback token used for switching users when no access token is present.
     */
    private var multiUserTempToken: String? = null

    /**
     * Current auth state: Some while a session is held and None otherwise. hasToken, getToken and
     * tokenExpired read its value synchronously, and isUserAuthenticated and loginSwitchUser
     * observe it.
     */
    private val tokenRelay = BehaviorRelay.createDefault<Optional<Token>>(None)
    /**
     * List of accounts offered for switching. It starts empty and is filled by
     * tryToUpdateSwitchUsers or by outside callers through multiUsersUpdated.
     */
    private val multiUsersRelay = BehaviorRelay.createDefault<List<SwitchUser>>(listOf())

    /**
     * Null until a token is restored or stored, and set back to null by logout when the session
     * ends. Each rebuild replaces it, while earlier subscribers keep the stream they already hold.
     */
    private var sharedRefreshTokenObservable: Observable<Boolean>? = null

    fun tokenObservable(): Observable<Optional<Token>> {
        return tokenRelay
    }

    /**
     * Hands out the relay as a Consumer, so other classes can push a new account list without
     * seeing the relay type.
     */
    fun multiUsersUpdated(): Consumer<List<SwitchUser>> {
        return multiUsersRelay
    }

    fun multiUsersObservable(): Observable<List<SwitchUser>> {
        return multiUsersRelay
    }

    /**
     * Starts as true and is overwritten only by the connectivity listener once instance data
     * loads. If that lookup fails, it becomes false and switching is left to the server.
     */
    private var isUserStoreEnabled = true

    init {
        // Yields true only while the network is up and no token is held; errors count as false.
        // distinctUntilChanged, the false filter and take(1) together let the chain run only on
        // the first change to true, and never again.
        connectivityObservable
            .map { it.isAvailable() && (!tokenRelay.hasValue() || tokenRelay.value is None) }
            .onErrorReturnItem(false)
            .distinctUntilChanged()
            .filter { it != false }
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .flatMap {
                // Loads the account-switching flag before the refresh, so the check in the
                // subscriber sees the updated mode.
                instanceDataRepoProvider.get().getInstanceData()
                    .map { it.isAccountSwitchingEnabled }
                    .onErrorReturnItem(false)
                    .doOnSuccess { isUserStoreEnabled = it }
                    .toObservable()
            }
            .flatMap { tryToRefreshAuth().onErrorReturnItem(false).toObservable() }
            .subscribe(
                {
                    // Runs whether the refresh returned true or false, because errors were already
                    // turned into false.
                    Timber.i("LOGGED IN FROM CONNECTIVITY LISTENER")
                    if (isUserStoreEnabled) {
                        // Falls back to an empty access token when no token is held.
                        tryToUpdateSwitchUsers(tokenRelay.value.toNullable()?.accessToken ?: "")
                    }
                },
                { Timber.e("Failed to login after internet came back") }
            )
    }

    /**
     * Works from the saved token rather than the relay. With nothing saved, it returns false
     * without a network call.
     */
    private fun tryToRefreshAuthFromPreferences(): Single<Boolean> {
        val entity = authPreferencesProvider.get().getToken()

        val refreshSingle = if (entity is Some) {
            refreshToken(entity.value.refreshToken)
        } else {
            Single.just(false)
        }

        return refreshSingle
            .doOnSuccess { Timber.i("Token refresh finished, refreshed=$it, hadToken=${entity is Some}") }
    }

    /**
     * replay with autoConnect(1) starts the refresh only when tryToRefreshAuth first subscribes.
     * Later subscribers get the cached result, so concurrent callers share a single request.
     * Errors become false.
     */
    private fun createAndAssignRefreshObservable() {
        sharedRefreshTokenObservable = tryToRefreshAuthFromPreferences()
            .toObservable()
            .onErrorReturnItem(false)
            .share()
            .replay()
            .autoConnect(1)
    }

    /**
     * A delay of 0 (restore) builds the stream at once. The default of 5 seconds (storeToken)
     * builds it from a timer, and during that wait tryToRefreshAuth still sees the previous
     * stream, or null on a first login.
     */
    private fun createRefreshTokenObservable(delaySeconds: Long = 5) {
        if (delaySeconds == 0L) {
            createAndAssignRefreshObservable()
        } else {
            Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribe(
                    {
                        createAndAssignRefreshObservable()
                    },
                    {
                        Timber.e(it)
                    }
                )
        }
    }

    fun tryToRefreshAuth(): Single<Boolean> {
        // Result of the shared refresh, or false if no refresh has been set up.
        return sharedRefreshTokenObservable?.firstOrError() ?: Single.just(false)
    }

    /**
     * Emits the current state at once, since the relay always holds a value, and again on every
     * change.
     */
    fun isUserAuthenticated(): Observable<Boolean> {
        return tokenRelay
            .map { it is Some }
            .subscribeOn(scheduler)
    }

    /**
     * Checks the relay at call time. When a token is held, it emits that token once and completes.
     */
    fun getToken(): Single<Token> {
        return if (tokenRelay.value is Some<Token>) {
            tokenRelay.subscribeOn(scheduler).filterSome().firstOrError()
        } else {
            Single.error(Exception("User not authenticated"))
        }
    }

    /**
     * Returns false both when no token is held and when the token is not expired.
     */
    fun tokenExpired(): Boolean {
        return when (tokenRelay.value) {
            is Some<Token> -> tokenRelay.value.toNullable()?.isExpired ?: false
            else -> false
        }
    }

    fun hasToken(): Boolean {
        return tokenRelay.value is Some
    }

    /**
     * On success the new token goes through storeToken, which also schedules the next shared
     * refresh. Every error, whether a network failure or a rejected token, becomes false.
     */
    fun refreshToken(refreshToken: String): Single<Boolean> {
        return authRequesterProvider.get().refresh(refreshToken)
            .doOnSuccess { storeToken(it) }
            .flatMap { Single.just(true) }
            .onErrorReturn { false }
            .subscribeOn(scheduler)
    }

    /**
     * toLoginResult turns HTTP failures into a Result, so the Single itself reports errors as
     * data. The token is stored and notifications subscribed only on success.
     */
    fun loginFacebook(token: String): Single<Result<Token>> {
        return toLoginResult(
            authRequesterProvider.get().loginFacebook(token)
                .doOnSuccess {
                    storeToken(it)
                    subToFCM()
                }
        )
            .subscribeOn(scheduler)
    }

    fun loginGoogle(idToken: String): Single<Result<Token>> {
        return toLoginResult(
            authRequesterProvider.get().loginGoogle(idToken)
                .doOnSuccess {
                    storeToken(it)
                    subToFCM()
                }
        )
            .subscribeOn(scheduler)
    }

    /**
     * blockingFirst returns at once because the relay always has a value. When a session already
     * exists, the returned token is dropped, but the caller still gets it in a successful Result.
     */
    fun loginWithCode(code: String?, state: String?, redirectUri: String? = null, isNewCode: Boolean?): Single<Result<Token>> {
        return toLoginResult(
            authRequesterProvider.get().loginWithOauthCode(code, state, redirectUri, isNewCode)
                .doOnSuccess {
                    val isLoggedIn = isUserAuthenticated().blockingFirst()
                    if (!isLoggedIn) {
                        storeToken(it)
                        subToFCM()
                    }
                }
        )
            .subscribeOn(scheduler)
    }

    /**
     * storeToken is set only in device-store mode and holds the saved entry that was found, or
     * null.
     */
    data class SwitchUserResponse(
        val switchUserResult: SwitchUserResult,
        val storeToken: StoreToken? = null
    )

    enum class SwitchUserResult {
        SUCCESS,
        FAILED,
        LOGGED_OUT
    }

    /**
     * Device-store mode first calls logout(true, false), which only unsubscribes notifications: no
     * flags are set and switchUserAction skips account removal. The saved entry for userId then
     * decides the outcome. Example: a held token with no entry for id 42 gives FAILED with a null
     * storeToken. Server mode empties the relay at call time, before anyone subscribes, so a
     * failed switch leaves no session.
     */
    fun loginSwitchUser(userId: Long): Single<SwitchUserResponse> {
        val switchResponse = if (isUserStoreEnabled) {
            tokenObservable().map { option ->
                when (option) {
                    is None -> SwitchUserResponse(SwitchUserResult.LOGGED_OUT)
                    else -> {
                        // when on token?.loggedOut reaches false only for a non-null entry, so the
                        // !! in that branch holds. A missing entry gives null and ends as FAILED.
                        authPreferencesProvider.get()
                            .tokenStore.firstOrNull { it.id == userId }
                            .let { token ->
                                val switchUserResult = when (token?.loggedOut) {
                                    true -> SwitchUserResult.LOGGED_OUT
                                    false -> {
                                        storeToken(token!!.token)
                                        subToFCM()
                                        SwitchUserResult.SUCCESS
                                    }
                                    else -> SwitchUserResult.FAILED
                                }

                                SwitchUserResponse(switchUserResult, token)
                            }
                    }
                }
            }
                .doOnSubscribe { logout(true, false) }
                .firstOrError()
                .onErrorReturnItem(SwitchUserResponse(SwitchUserResult.FAILED))
        } else {
            // Uses the held access token first, then multiUserTempToken, then an empty string.
            val accessToken =
                tokenRelay.value.toNullable()?.accessToken
                    ?: multiUserTempToken
                    ?: ""

            // Clear the current token before switching to the other user.
            tokenRelay.accept(None)

            authRequesterProvider.get().loginSwitchUser(accessToken, userId)
                .doOnSuccess {
                    storeToken(it)
                    subToFCM()
                }
                .map { SwitchUserResponse(SwitchUserResult.SUCCESS) }
                .onErrorReturnItem(SwitchUserResponse(SwitchUserResult.FAILED))
                .subscribeOn(scheduler)
        }

        return switchResponse
    }

    fun login(username: String, password: String): Single<Result<Token>> {
        return toLoginResult(
            authRequesterProvider.get().login(username, password)
                .doOnSuccess {
                    storeToken(it)
                    subToFCM()
                }
        )
            .subscribeOn(scheduler)
    }

    /**
     * Clears only the relay. Saved preferences, the account store and the refresh stream stay, so
     * restoreAuthFromPreferences can bring the session back.
     */
    fun softLogout() {
        tokenRelay.accept(None)
    }

    /**
     * Reads the token before any async work, so account removal acts on the session that was
     * active at call time. Session clearing in doOnEvent runs on both success and error. Account
     * removal and store cleaning run only on success, so a failed server logout still clears the
     * session when a flag asked for it.
     */
    fun logout(switchUserAction: Boolean = false, deleteTokenStore: Boolean = false, shouldAddLoggedOutBadge: Boolean = false) {
        val token = tokenRelay.value

        // In device-store mode the server call is skipped and replaced by an immediate code of 1.
        fun getLogoutFunction(): Single<ResultCodeResponse> {
            return if (isUserStoreEnabled) {
                Single.just(ResultCodeResponse(1))
            } else {
                authRequesterProvider.get().logout()
            }
        }

        // Waits for both the notification unsubscribe and the logout call. The unsubscribe side
        // does not fail on request errors, so an error here comes from the logout call.
        Single.zip(
            unsubFromFCM(),
            getLogoutFunction(),
            BiFunction<Any, ResultCodeResponse, Pair<Any, ResultCodeResponse>> { unsubResult, logoutResult ->
                unsubResult to logoutResult
            }
        )
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ ->
                // Signing out (the account stays in the store, flagged logged out) or deleting the store ends the session.
                if (deleteTokenStore || shouldAddLoggedOutBadge) {
                    sharedRefreshTokenObservable = null
                    tokenRelay.accept(None)
                    authPreferencesProvider.get().clearToken()
                }
            }
            .doOnError { Timber.e(it) }
            .subscribe(
                {
                    // Server mode removes the held account with false. Device-store mode removes
                    // it with true, unless this logout is part of a user switch.
                    if (!isUserStoreEnabled && token is Some) {
                        authStoreRepoProvider.get()
                            .removeAccount(token.value, false)
                    } else if (!switchUserAction && token is Some) {
                        authStoreRepoProvider.get()
                            .removeAccount(token.value, true)
                    }

                    if (deleteTokenStore) {
                        authStoreRepoProvider.get().cleanTokenStore()
                    }
                },
                { Timber.e(it) }
            )
    }

    @Suppress("CheckResult")
    fun restoreAuthFromPreferences(): Single<Boolean> {
        val tokenOption = authPreferencesProvider.get().getToken()
        tokenRelay.accept(tokenOption)

        if (tokenOption is Some) {
            createRefreshTokenObservable(0)

            return Single.just(true)
        }

        return Single.just(false)
    }

    /**
     * The relay is updated first so observers see the new token right away. The refresh stream is
     * rebuilt 5 seconds later, and the token is then saved and added to the account store.
     */
    fun storeToken(token: Token) {
        tokenRelay.accept(token.toOptional())
        createRefreshTokenObservable()

        authPreferencesProvider.get().updateToken(token)
        authStoreRepoProvider.get().updateAccounts(token)
    }

    /**
     * Quiet subscribe.
     */
    @Suppress("CheckResult")
    private fun subToFCM() {
        // Does nothing unless an FCM token is saved. The result is only logged, so a failed
        // subscribe never fails the login that triggered it.
        val fcmToken = authPreferencesProvider.get().getFCMToken()

        if (fcmToken is Some) {
            duskyPrivateRepositoryProvider.get()
                .subscribeToNotifications(fcmToken.value)
                .subscribe(
                    { Timber.i("Subscribed to notifications") },
                    { Timber.e(it) }
                )
        }
    }

    /**
     * Quiet unsubscribe.
     */
    private fun unsubFromFCM(): Single<out Any> {
        // Errors from the unsubscribe request become true, and a missing FCM token gives 1. The
        // zip in logout only needs a value, not its type.
        val fcmToken = authPreferencesProvider.get().getFCMToken()

        return if (fcmToken is Some) {
            duskyPrivateRepositoryProvider.get()
                .unsubscribeFromNotifications(fcmToken.value)
                .onErrorReturnItem(true)
        } else {
            Single.just(1)
        }
    }

    /**
     * Successful values go through fromData. Errors are parsed against LoginErrorScheme into a
     * Result instead of failing the Single. Side effects in the caller's doOnSuccess have already
     * run before the mapping.
     */
    private fun <T> toLoginResult(single: Single<T>): Single<Result<T>> {
        return single
            .map { httpResultParser.fromData(it) }
            .onErrorResumeNext {
                Single.just(
                    httpResultParser.fromError<T, LoginErrorScheme>(
                        it,
                        moshi.adapter(LoginErrorScheme::class.java)
                    )
                )
            }
    }

    /**
     * Server mode sends tempToken to the server. Device-store mode ignores it and builds the list
     * from the saved entries when called, with no master flag, no phone number and an empty
     * picture.
     */
    fun getSwitchUsers(tempToken: String): Single<List<SwitchUser>> {
        return if (!isUserStoreEnabled) {
            authRequesterProvider.get().getUsersToSwitch(tempToken)
                .subscribeOn(scheduler)
        } else {
            authPreferencesProvider.get()
                .tokenStore
                .map {
                    SwitchUser(
                        id = it.id,
                        isMaster = false,
                        email = it.email,
                        phoneNumber = null,
                        fullName = it.name,
                        profilePicture = ""
                    )
                }
                .let { Single.just(it) }
        }
    }

    /**
     * Forwards to the requester on the network scheduler without wrapping, so errors reach the
     * subscriber unchanged.
     */
    fun getFederationLink(federationSystemId: Long): Single<FederationLinkResponse> {
        return authRequesterProvider.get().getFederationLink(federationSystemId)
            .subscribeOn(scheduler)
    }

    /**
     * Same as getFederationLink but calls the requester's Prio variant.
     */
    fun getFederationLinkPrio(federationSystemId: Long): Single<FederationLinkResponse> {
        return authRequesterProvider.get().getFederationLinkPrio(federationSystemId)
            .subscribeOn(scheduler)
    }

    fun getActiveFederationSystems(): Single<List<UserInstanceFederationSystemScheme>> {
        return authRequesterProvider.get().getUserInstanceFederationSystems()
            .subscribeOn(scheduler)
    }

    /**
     * The keycloak argument is sent as the body's code field, and the response is wrapped with
     * toResult.
     */
    fun linkFederationSystem(
        keycloak: String,
        federationSystemId: Long,
        name: String,
        surname: String,
        email: String
    ): Single<Result<ResultCodeResponse>> {
        return authRequesterProvider.get()
            .linkNordanexAccountWithFederationSystem(
                LinkFederationSystemBody(
                    federationSystemId = federationSystemId,
                    code = keycloak,
                    name = name,
                    surname = surname,
                    email = email
                )
            )
            .toResult()
            .subscribeOn(scheduler)
    }

    /**
     * Finds the linked system whose federation system id equals the custom_federation_system_id
     * resource integer. If none matches, 0 is sent as the id. Only a Result.Success maps to true.
     */
    fun unlinkFederationSystem(): Single<Boolean> {
        return authRequesterProvider.get().getUserInstanceFederationSystems()
            .flatMap { fedSystems ->
                val fedSystem = fedSystems.firstOrNull {
                    it.federationSystem.id == context.resources
                        .getInteger(R.integer.custom_federation_system_id)
                }

                authRequesterProvider.get()
                    .unlinkFederationSystem(fedSystem?.id?.toLong() ?: 0L)
                    .toResult()
                    .map { it is Result.Success }
            }
            .subscribeOn(scheduler)
    }

    /**
     * Acts only in device-store mode; in server mode it does nothing. The list is pushed into the
     * relay on the main thread, and errors are only logged.
     */
    fun tryToUpdateSwitchUsers(token: String) {
        if (isUserStoreEnabled) {
            getSwitchUsers(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { multiUsersUpdated().accept(it) },
                    { Timber.e(it) }
                )
        }
    }
}
