/*
 * Drives the account screen. It is a Conductor controller whose Compose content turns menu taps
 * into navigation, logout and account switching. onCreateView loads instance data before the
 * Compose view is built, so ComposeContent can seed its menu flags from it. While the screen is in
 * composition, ComposeContent runs several coroutines that fill the warning and switch-user
 * states, and it reloads user data each time authentication turns true. Taps go to
 * onProfileNavClick, except SWITCH_ACCOUNT, which opens a bottom sheet; a pick in that sheet goes
 * through onSwitchUserSelected. The top-level functions at the end write Compose state and build
 * mapper and consumer objects around the controller.
 */
package com.nordanex.thor.ui.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import com.bluelinelabs.conductor.Controller
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseComposeController
import com.nordanex.thor.data.auth.AuthRepository
import com.nordanex.thor.data.auth_store.AuthStoreRepository
import com.nordanex.thor.data.dusky_public.DuskyPublicRequester
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.user.UserRepository
import com.nordanex.thor.data.user.UserRequester
import com.nordanex.thor.database.filters.FiltersService
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.model.InstanceData
import com.nordanex.thor.model.user.SwitchUser
import com.nordanex.thor.screens.login.PopNavigationResolver
import com.nordanex.thor.screens.profile.ProfileViewModel
import com.nordanex.thor.screens.support.root.SupportRootInitObj
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.launchMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Provider

/**
 * The lateinit fields are read without checks, so injection must have filled them before
 * onCreateView or ComposeContent runs, or the first read throws.
 */
class ProfileController : BaseComposeController() {
    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var authStoreRepository: AuthStoreRepository

    @Inject
    lateinit var disposableManager: DisposableManager

    @Inject
    lateinit var duskyPublicRequester: DuskyPublicRequester

    @Inject
    lateinit var filtersService: FiltersService

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var profileViewModel: ProfileViewModel

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Held as a Provider, so a UserRequester is obtained only at the moment user data is fetched
     * in the authentication effect.
     */
    @Inject
    lateinit var userRequesterProvider: Provider<UserRequester>

    /**
     * Assigned in onCreateView and read by ComposeContent for the initial FAQ, news, RFID and
     * switch-account flags. Reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var instanceData: InstanceData

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Uses the cached value when present. Otherwise blockingGet holds the calling thread until
        // the Single emits, and any error it raises propagates out of onCreateView. This must come
        // before super, which builds the view that ComposeContent fills.
        instanceData = instanceDataRepository.cachedInstanceData ?: instanceDataRepository.instanceData.blockingGet()
        return super.onCreateView(inflater, container, savedViewState)
    }

    private fun onProfileNavClick(profileNavRoute: ProfileNavRoutes) {
        when (profileNavRoute) {
            // The custom_login_only boolean resource picks JWT login over the standard login
            // screen. The same choice is repeated in the bottom sheet's onManageAccount.
            ProfileNavRoutes.SIGN_IN -> if (context.resources.getBoolean(R.bool.custom_login_only)) {
                screenNavigator.goToJwtLogin(PopNavigationResolver())
            } else {
                screenNavigator.goToLogin(PopNavigationResolver())
            }

            // Braintree state, the auth session and the stored active user are cleared
            // synchronously. The filter reset runs afterwards in a main-thread coroutine, so it
            // may finish after this branch returns.
            ProfileNavRoutes.LOGOUT -> {
                activityViewModel.resetBraintree()
                authRepository.logout(shouldAddLoggedOutBadge = true)
                authStoreRepository.clearActiveUserData()
                launchMain {
                    filtersService.reset().await()
                }
            }

            ProfileNavRoutes.MY_PROFILE -> screenNavigator.goToProfile()
            // Asks the repository again instead of using the instanceData field. Navigation
            // happens only if faqUri passes URLUtil.isValidUrl; otherwise the tap does nothing,
            // and errors are only logged.
            ProfileNavRoutes.FAQ -> instanceDataRepository.instanceData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (URLUtil.isValidUrl(it.faqUri)) {
                        screenNavigator.goToWebView(
                            WebViewInitObject(
                                null,
                                webUrl = Uri.parse(it.faqUri),
                                webDestinationTitle = R.string.nav_faq,
                                isTopBarVisible = true
                            )
                        )
                    }
                }, {
                    Timber.e(it)
                })

            ProfileNavRoutes.LANGUAGE -> screenNavigator.goToLanguages()
            ProfileNavRoutes.MY_VEHICLE -> screenNavigator.goToVehicles()
            ProfileNavRoutes.MY_WALLET -> screenNavigator.goToPaymentDashboard()
            // Unlike FAQ and NEWS, ourServiceLink is parsed without a URL check, and
            // isTopBarVisible is not passed.
            ProfileNavRoutes.OUR_SERVICE -> instanceDataRepository.instanceData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    screenNavigator.goToWebView(
                        WebViewInitObject(
                            null,
                            webUrl = Uri.parse(it.ourServiceLink),
                            webDestinationTitle = R.string.nav_our_service
                        )
                    )
                }, { Timber.e(it) })

            // Whether RFID navigation happens is left to goToRfidIfEnabled, which gets fresh
            // instance data and the navigator.
            ProfileNavRoutes.RFID_CARDS -> instanceDataRepository.instanceData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ goToRfidIfEnabled(it, screenNavigator) }, { Timber.e(it) })

            ProfileNavRoutes.PAST_SESSIONS -> screenNavigator.goToPastSessions()
            ProfileNavRoutes.SETTINGS -> screenNavigator.goToSettings()

            // A null externalSupportLink is passed on as an empty string, together with the
            // externalSupportEnabled flag.
            ProfileNavRoutes.HELP_DESK -> instanceDataRepository.instanceData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ instanceData ->
                    screenNavigator.goToSupport(
                        SupportRootInitObj(
                            instanceData.externalSupportEnabled,
                            instanceData.externalSupportLink ?: ""
                        )
                    )
                }, { Timber.e(it) })

            ProfileNavRoutes.TIPS_AND_TRICKS -> screenNavigator.goToHelp(isInOnboarding = false)
            // Same rule as FAQ: an invalid newsUri means no navigation.
            ProfileNavRoutes.NEWS -> instanceDataRepository.instanceData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (URLUtil.isValidUrl(it.newsUri)) {
                        screenNavigator.goToWebView(
                            WebViewInitObject(
                                null,
                                webUrl = Uri.parse(it.newsUri),
                                webDestinationTitle = R.string.nav_news,
                                isTopBarVisible = true // yes top bar visible
                            )
                        )
                    }
                }, { Timber.e(it) })

            // Reached only when the custom menu link row is shown, which ComposeContent ties to
            // the enable_custom_menu_linking resource.
            ProfileNavRoutes.CUSTOM_MENU_LINK -> screenNavigator.goToExternalMenuLinkClick()


            else -> Timber.e("Profile navigation route not implemented!")
        }
    }

    /**
     * Logs in as the chosen user by id and keeps the subscription in disposableManager. The result
     * is handled on the main thread: LOGGED_OUT opens login prefilled with the store token's
     * email, FAILED only logs, and SUCCESS stores the token. In both LOGGED_OUT and SUCCESS, a
     * null storeToken means nothing happens.
     */
    internal fun onSwitchUserSelected(user: SwitchUser) {
        disposableManager.add(authRepository.loginSwitchUser(user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (response.switchUserResult) {
                    AuthRepository.SwitchUserResult.LOGGED_OUT -> {
                        response.storeToken?.let { screenNavigator.goToLogin(PopNavigationResolver(), it.email) }
                    }

                    AuthRepository.SwitchUserResult.FAILED -> {
                        Timber.e("Switch user failed")
                    }

                    AuthRepository.SwitchUserResult.SUCCESS -> {
                        // switch was a success
                        response.storeToken?.let {
                            // perform store token
                            authRepository.storeToken(it.token)
                            // Started after storeToken, so refreshSwitchedUser runs with the new
                            // user's token already saved.
                            launchMain {
                                refreshSwitchedUser(this@ProfileController)
                            }
                        }
                    }
                }
            }, { Timber.e(it) })
        )
    }

    @Composable
    override fun ComposeContent(navigateUp: () -> Unit, navigateTo: (Controller) -> Unit) {
        // Starts as false until the first emission. distinctUntilChanged drops repeated equal
        // values before they reach the flow that keys the user-data effect below.
        val isAuthenticated by authRepository.isUserAuthenticated()
            .distinctUntilChanged()
            .asFlow()
            .collectAsState(initial = false)

        val userData by profileViewModel.userData.collectAsState()
        // The warning states use rememberSaveable, so their values survive recreation. The sheet's
        // visibility and user list use remember and start empty again.
        val paymentWarning = rememberSaveable { mutableStateOf(false) }
        val invoiceWarning = rememberSaveable { mutableStateOf(false) }
        val helpdeskWarningCount = rememberSaveable { mutableIntStateOf(0) }


        // The instanceData value seeds each flag only when no saved value exists.
        var showSwitchUser by rememberSaveable { mutableStateOf(instanceData.isAccountSwitchingEnabled) }
        val showAccountSwitchBottomSheet = remember { mutableStateOf(false) }
        val availableSwitchUsers = remember { mutableStateOf(listOf<SwitchUser>()) }
        var showFaq by rememberSaveable { mutableStateOf(instanceData.faqEnabled) }
        var showNews by rememberSaveable { mutableStateOf(instanceData.newsEnabled) }
        var showRfid by rememberSaveable { mutableStateOf(instanceData.rfidShowListEnabled) }
        // ShowTipsAndTricksState is the init lambda that supplies the initial saveable state.
        val showTipsAndTricks = rememberSaveable(init = ShowTipsAndTricksState)

        // SWITCH_ACCOUNT is handled here because it only opens the bottom sheet. Every other route
        // goes to onProfileNavClick.
        val handleProfileNavClick: (ProfileNavRoutes) -> Unit = {
            if (it == ProfileNavRoutes.SWITCH_ACCOUNT) {
                setShowAccountSwitchBottomSheet(showAccountSwitchBottomSheet, true)
            } else {
                onProfileNavClick(it)
            }
        }


        // Keyed on Unit, so the block starts once when the content enters composition and is
        // cancelled when it leaves. Each job runs in its own child launch, so a suspended loader
        // does not delay the others. Each loader gets the controller plus the state holder it
        // fills.
        LaunchedEffect(key1 = Unit) {
            launch {
                // Shown when the instance has tips in its default culture.
                TipsAndTricksLoader(this@ProfileController, showTipsAndTricks)(this)
            }
            launch {
                PeriodicDataChecker(this@ProfileController)(this)
            }
            launch {
                InvoiceWarningLoader(this@ProfileController, invoiceWarning)(this)
            }
            launch {
                PaymentWarningLoader(this@ProfileController, paymentWarning)(this)
            }
            launch {
                HelpdeskWarningLoader(this@ProfileController, helpdeskWarningCount)(this)
            }
            launch {
                loadMultiUsers(this@ProfileController)
            }
            launch {
                collectAvailableSwitchUsers(this@ProfileController, availableSwitchUsers)
            }
        }

        // Restarts on every change of isAuthenticated but fetches only when it is true. The await
        // runs on the IO dispatcher. On any exception the view model keeps its previous user data
        // and the error is logged.
        LaunchedEffect(key1 = isAuthenticated) {
            if (isAuthenticated) {
                try {
                    val userData = withContext(Dispatchers.IO) {
                        userRequesterProvider.get().getUserData().await()
                    }

                    profileViewModel.updateUserData(userData)

                } catch (exception: Exception) {
                    Timber.e(exception)
                }
            }
        }


        // The signed-in view shows if stored active user data exists or the session is
        // authenticated. The name falls back from the view model's first name to the stored user's
        // first name, then to an empty string.
        AccountScreen(
            localisationService,
            authStoreRepository.activeUserData != null || isAuthenticated,
            username = userData?.user?.firstName ?: authStoreRepository.activeUserData?.user?.firstName ?: "",
            onRouteClick = handleProfileNavClick,
            helpdeskNotificationCount = helpdeskWarningCount.intValue,
            paymentWarning = paymentWarning.value,
            invoiceWarning = invoiceWarning.value,
            showFaq = showFaq,
            showNews = showNews,
            showRfid = showRfid,
            showTipsAndTricks = showTipsAndTricks.value,
            showSwitchAccount = showSwitchUser,
            customMenuLinkEnabled = context.resources.getBoolean(R.bool.enable_custom_menu_linking)

        )

        // Every sheet action first hides the sheet, then acts. For example, picking a user closes
        // the sheet before onSwitchUserSelected starts the login.
        if (showAccountSwitchBottomSheet.value) {
            AccountSwitchBottomSheet(
                localisationService = localisationService,
                users = availableSwitchUsers.value,
                currentUserEmail = userData?.user?.email ?: "",
                onUserSwitchSelected = {
                    setShowAccountSwitchBottomSheet(showAccountSwitchBottomSheet, false)
                    onSwitchUserSelected(it)
                },
                onManageAccount = {
                    setShowAccountSwitchBottomSheet(showAccountSwitchBottomSheet, false)
                    if (context.resources.getBoolean(R.bool.custom_login_only)) {
                        screenNavigator.goToJwtLogin(PopNavigationResolver())
                    } else {
                        screenNavigator.goToLogin(PopNavigationResolver())
                    }
                },
                onDismiss = ShowAccountSwitchBottomSheetDismiss(showAccountSwitchBottomSheet)
            )
        }
    }
}

/**
 * Writes the list that the bottom sheet shows; the callers are outside this controller's own
 * methods.
 */
internal fun setAvailableSwitchUsers(state: MutableState<List<SwitchUser>>, value: List<SwitchUser>) {
    state.value = value
}

/**
 * Shared setter used by the route handler and the sheet callbacks to open or close the account
 * switch sheet.
 */
internal fun setShowAccountSwitchBottomSheet(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Each call returns a new AuthenticatedUsersMapper bound to the given controller.
 */
internal fun multiUsersFlatMapper(controller: ProfileController) = AuthenticatedUsersMapper(controller)

/**
 * Each call returns a new SwitchUserListMapper bound to the given controller.
 */
internal fun switchUserDataFlatMapper(controller: ProfileController) = SwitchUserListMapper(controller)

/**
 * Each call returns a new SingleUserSwitcher bound to the given controller.
 */
internal fun switchUserDataConsumer(controller: ProfileController) = SingleUserSwitcher(controller)
