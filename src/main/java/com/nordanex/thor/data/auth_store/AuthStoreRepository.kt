/*
 * Writes the signed-in account into the token store kept by AuthPreferences. Once valid instance
 * data arrives, each non-empty user id triggers updateAccounts. updateAccounts zips the token,
 * username, user id and user data, records the active user data, writes a StoreToken, and then
 * asks authRepository to update switch users. authStore maps each token to a multi-user or
 * singleton store, depending on whether the instance enables account switching. The remaining
 * methods remove or clear stored tokens.
 */
package com.nordanex.thor.data.auth_store

import android.content.Context
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.user.UserRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.model.StoreToken
import com.nordanex.thor.model.Token
import com.nordanex.thor.model.user.UserData
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class AuthStoreRepository @Inject constructor(
    @Named("network_scheduler") private val scheduler: Scheduler,
    val authRepository: AuthRepository,
    val userRepository: UserRepository,
    val instanceRepository: InstanceDataRepository,
    val authPreferences: AuthPreferences,
    val userRequesterProvider: Provider<UserRequester>,
    val context: Context
){

    var activeUserData: UserData? = null
        private set

    /** The store the signed-in account is kept in, following the token and the instance's account switching. */
    val authStore: Observable<AuthStore>
        get() = authRepository.tokenObservable().flatMapSingle { token ->
            instanceRepository.getInstanceData().map { it.isAccountSwitchingEnabled }.onErrorReturnItem(false)
                .map { if (it) AuthStore.MultiUserAuthStore(token) else AuthStore.SingletonAuthStore(token) }
        }

    /**
     * Runs at construction, so the singleton starts listening as soon as it is injected.
     */
    init {
        setAuthListener()
    }

    private fun setAuthListener(){
        instanceRepository.getInstanceData()
            .filter {
                // Only instance data with a non-zero serial, a non-empty instance id and a
                // non-zero model passes. Otherwise no user id listener is set up.
                it.rtoSerial != 0L && it.instancesId != "" && it.modelId != 0
            }.subscribe({
                userRepository
                    .userIdObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A None emission, such as no user signed in, triggers no update.
                        when(it){
                            is Some -> {
                                updateAccounts()
                            }
                            is None -> {}
                        }
                    }, {
                        Timber.e(it)
                    })
            }, { Timber.e(it) })
    }

    /**
     * When newToken is given, it replaces the fetched token in the stored entry.
     */
    fun updateAccounts(newToken: Token? = null){
        val tokenEmitter = authRepository.getToken()
        // This waits for the first Some. If the stream completes without one, firstOrError fails
        // the zip, and onErrorReturnItem turns that failure into false.
        val usernameEmitter = userRepository.usernameObservable()
            .filter { it is Some }
            .firstOrError()

        val userIdEmitter = userRepository.userIdObservable()
            .filter { it is Some }
            .firstOrError()

        // The Provider supplies a requester for each call.
        val userDataEmitter = userRequesterProvider.get().getUserData()

        // The zip waits for all four sources. An error in any one of them fails the whole result.
        Single.zip(tokenEmitter, usernameEmitter, userIdEmitter, userDataEmitter){ token, name, userId, userData ->
            UpdateAccountsResponse(token, name, userId, userData)
        }.subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                when{
                    it.userId is Some && it.name is Some ->{
                        activeUserData = it.userData
                        // Name comes from the username stream, while email and id come from the
                        // fetched user data.
                        authPreferences.updateTokenInTheTokensStore(StoreToken.newInstance(
                            accessToken = newToken ?: it.token,
                            name = it.name.value,
                            email = it.userData.user.email,
                            userId = it.userData.user.id,
                            isManualEntry = false
                        ))
                    }
                }
                // The result is true even if the branch above is skipped. false only comes from an
                // error.
                true
            }.doOnError { err ->
                Timber.e(err)
            }.onErrorReturnItem(false)
            .subscribe({
                if(it){
                    // Reached only when the chain ended without an error.
                    authRepository.tryToUpdateSwitchUsers("")
                }
            }, {
                Timber.e(it)
            })
    }

    fun clearActiveUserData(){
        activeUserData = null
    }

    /**
     * Both paths are keyed by the access token. multiUser chooses a multi-user logout over plain
     * removal.
     */
    fun removeAccount(token: Token, multiUser: Boolean = false){
        if(multiUser)
            authPreferences.logoutForMultiUser(token.accessToken)
        else
            authPreferences.removeTokenInStore(token.accessToken)
    }

    fun cleanTokenStore(){
        authPreferences.clearTokenStore()
    }

    private data class UpdateAccountsResponse(
        val token: Token,
        val name: Optional<String>,
        val userId: Optional<Long>,
        val userData: UserData
    )
}
