/*
 * Hosts the home screen's bottom navigation bar and swaps the content above it according to the
 * selected tab. The selected tab lives in `_navRoute`, a Compose state that the bar writes and the
 * `AndroidView` update block reads; each change reaches `setChildRouter`. Tab content comes either
 * from a root controller set in a child Conductor router attached to a generated `FrameLayout`, or
 * from a screen pushed through `ScreenNavigator`. Routes that need a signed-in user send the user
 * to login instead. When this controller is popped back into view, it re-attaches the child router
 * and falls back to the last plain tab.
 */
package com.nordanex.thor.ui.home

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseComposeController
import com.nordanex.thor.data.auth_store.AuthStore
import com.nordanex.thor.data.auth_store.AuthStoreRepository
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.user.UserRepository
import com.nordanex.thor.model.AutoPaymentResult
import com.nordanex.thor.screens.home.favourite.FavouriteController
import com.nordanex.thor.screens.home.locations_list.LocationsListController
import com.nordanex.thor.screens.login.PopNavigationResolver
import com.nordanex.thor.screens.support.root.SupportRootInitObj
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.ui.profile.ProfileController
import com.nordanex.thor.ui.scan.ScanController
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.PreviewSurface
import com.nordanex.thor.ui.shared.theme.PreviewThemes
import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@Suppress("GrazieInspection")
class BottomNavController : BaseComposeController() {
    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    @Inject
    lateinit var authStoreRepository: AuthStoreRepository

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Generated once per instance and shared by the `FrameLayout` factory and the lookup in
     * `onChangeEnded`, so both always address the same container.
     */
    private val childContainerId = View.generateViewId()
    /**
     * Stays null until the `AndroidView` update block or a POP_ENTER attaches it. While it is
     * null, `goToController` runs its `goToScreen` fallback instead of setting a root.
     */
    private var childRouter: Router? = null
    /**
     * Written only by the bottom bar's `else` branch, so it never holds a login-gated or
     * screen-pushing route; POP_ENTER restores it.
     */
    internal var lastNonProtectedRoute: HomeNavRoutes = HomeNavRoutes.MAP

    /**
     * Reading `.value` inside the `AndroidView` update block makes that block rerun on every
     * assignment, which is what routes a tab change to `setChildRouter`.
     */
    internal val _navRoute = mutableStateOf(HomeNavRoutes.MAP)
    private val navRoute
        get() = _navRoute.value

    override fun onChangeEnded(
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
        super.onChangeEnded(changeHandler, changeType)

        // POP_ENTER means a screen pushed over this one (login, web view, support, payment
        // screens) was popped. The container view is new by then, so the router must be attached
        // again.
        if (changeType == ControllerChangeType.POP_ENTER) {
            view?.let { root ->
                root.findViewById<ViewGroup>(childContainerId)?.let {
                    // Passing null restores no saved router state; `activity!!` throws if the
                    // controller is not attached to an activity.
                    childRouter = Conductor.attachRouter(activity!!, it, null)

                    if (childRouter != null) {
                        // Example: HELPDESK was tapped, support was pushed and then popped; the
                        // route becomes `lastNonProtectedRoute` (say LIST) instead of pushing
                        // support again.
                        if (shouldHandleSpecialNavCase(navRoute)) {
                            _navRoute.value = lastNonProtectedRoute
                        }

                        setChildRouter(navRoute)
                    }
                } ?: Timber.e("Child container view not found: $childContainerId")
            }
        }
    }

    /**
     * The four routes whose bottom-bar tap is gated on a signed-in user.
     */
    internal fun isProtectedRoute(navRoute: HomeNavRoutes) =
        navRoute == HomeNavRoutes.SCAN ||
                navRoute == HomeNavRoutes.MY_WALLET ||
                navRoute == HomeNavRoutes.PAYMENT_CARDS ||
                navRoute == HomeNavRoutes.SESSIONS

    /**
     * The protected routes plus the three that push a separate screen. Neither kind is recorded in
     * `lastNonProtectedRoute`.
     */
    internal fun shouldHandleSpecialNavCase(navRoute: HomeNavRoutes) =
        isProtectedRoute(navRoute) ||
                navRoute == HomeNavRoutes.MY_SERVICES ||
                navRoute == HomeNavRoutes.HELPDESK ||
                navRoute == HomeNavRoutes.NEWS

    private fun goToController(
        controller: Controller? = null, hideBehindLogin: Boolean = false,
        goToScreen: () -> Unit = {}
    ) {
        // `blockingFirst` blocks the calling thread until the username observable emits. A `None`
        // username means nobody is signed in.
        if (hideBehindLogin && userRepository.usernameObservable().blockingFirst() is None) {
            //go to loginpage
            if (context.resources.getBoolean(R.bool.custom_login_only)) {
                // The `custom_login_only` boolean resource picks JWT login over the standard login
                // screen. Either way a `PopNavigationResolver` is passed along.
                screenNavigator.goToJwtLogin(PopNavigationResolver())
            } else {
                screenNavigator.goToLogin(PopNavigationResolver())
            }
        } else {
            // Without a controller or a child router, fall back to the given screen action
            controller?.let {
                childRouter?.setRoot(
                    RouterTransaction.with(it)
                        .pushChangeHandler(FadeChangeHandler())
                        .popChangeHandler(FadeChangeHandler())
                )
            } ?: goToScreen()
        }
    }


    @Composable
    override fun ComposeContent(
        navigateUp: () -> Unit,
        navigateTo: (Controller) -> Unit
    ) {
        // Delegating to `_navRoute` means assignments in the bar's callback write the
        // controller-level state, not a composable-local copy.
        var selectedNavRoute by _navRoute
        // `rememberSaveable` keeps the badge inputs across configuration changes until the
        // subscriptions below emit again.
        var helpdeskWarningCount by rememberSaveable { mutableIntStateOf(0) }
        var invoiceWarning by rememberSaveable { mutableStateOf(false) }
        var paymentWarning by rememberSaveable { mutableStateOf(false) }

        // Keyed on `Unit`, so the four subscriptions start once when this content enters
        // composition, each in its own coroutine.
        LaunchedEffect(Unit) {
            launch {
                subscribeObservableOnIo(authStoreRepository.authStore
                    .filter { it is AuthStore.SingletonAuthStore }, {}, {}, {
                    // Once the singleton auth store has no token, the selection falls back to MAP
                    // so a login-gated tab stays not selected.
                    if (it.token is None) {
                        _navRoute.value = HomeNavRoutes.MAP
                    }
                })
            }

            launch {
                subscribeObservableOnIo(paymentRepository.invoicesObservable(null)) {
                    if (it is Some) {
                        // `indexOfFirst != -1` is true when any invoice's auto payment FAILED. A
                        // `None` emission leaves the previous flag unchanged.
                        invoiceWarning = it.element.indexOfFirst { invoice -> invoice.autoPaymentResult == AutoPaymentResult.FAILED } != -1
                    }
                }
            }

            launch {
                subscribeObservableOnIo(paymentRepository.disableCardsObservable()) {
                    if (it is Some) {
                        // Like the invoice flag, this updates only on `Some`.
                        paymentWarning = it.element.disableCardPaymentBoolean
                    }
                }
            }

            launch {
                subscribeObservableOnIo(instanceDataRepository.instanceData) {
                    // Any count above zero turns on the shared warning flag passed to
                    // `getNavItems`.
                    helpdeskWarningCount = it.externalSupportParticipationInvoiceWarning
                }
            }
        }
        // The three warning sources are folded into one boolean. `navItems.first` throws
        // `NoSuchElementException` if no item matches `selectedNavRoute`.
        Scaffold(bottomBar = {
            val navItems =
                getNavItems(helpdeskWarningCount > 0 || invoiceWarning || paymentWarning)

            HomeBottomNavigation(localisationService, navItems.first { it.navRoute == selectedNavRoute },
                getNavItems(helpdeskWarningCount > 0 || invoiceWarning || paymentWarning), {
                // Example: tapping SCAN while signed out pushes login and leaves the selection
                // unchanged. Tapping LIST selects it and also records it as the fallback route.
                when (it) {
                    HomeNavRoutes.SCAN, HomeNavRoutes.MY_WALLET, HomeNavRoutes.SESSIONS, HomeNavRoutes.PAYMENT_CARDS -> {
                        if (userRepository.usernameObservable().blockingFirst() is None) {
                            if (context.resources.getBoolean(R.bool.custom_login_only)) {
                                screenNavigator.goToJwtLogin(PopNavigationResolver())
                            } else {
                                screenNavigator.goToLogin(PopNavigationResolver())
                            }
                        } else {
                            selectedNavRoute = it
                        }
                    }

                    // These are selected without a login check and are not recorded, so popping
                    // their pushed screen restores the previous plain tab.
                    HomeNavRoutes.MY_SERVICES, HomeNavRoutes.HELPDESK, HomeNavRoutes.NEWS -> {
                        selectedNavRoute = it
                    }

                    else -> {
                        selectedNavRoute = it
                        lastNonProtectedRoute = it
                    }

                }
            }, Modifier.height(70.dp).navigationBarsPadding().graphicsLayer {
                // Gives the bar a faint shadow; the height is fixed at 70dp plus the
                // navigation-bar inset.
                shadowElevation = 0.5f
            })

        }) { paddingValues ->
            AndroidView(factory = { ctx ->
                FrameLayout(ctx).apply {
                    // The id lets `onChangeEnded` find this container again by `findViewById`.
                    id = childContainerId
                }

            }, modifier = Modifier
                .fillMaxSize()
                .background(AppColor.backgroundPrimary)
                .padding(paddingValues),

                update = { frameLayout ->
                    if (childRouter == null) {
                        // Create a new router if childRouter is null
                        childRouter = Conductor.attachRouter(
                            activity!!,
                            frameLayout,
                            null
                        )
                    }
                    // Only the route is watched: the child screen composes inside this call, and its own state
                    // changes must not set a new root again.
                    val route = _navRoute.value
                    Snapshot.withoutReadObservation { setChildRouter(route) }
                }
            )
        }
    }

    /**
     * Maps a route to its content. MAP, SCAN, LIST, PROFILE and FAVOURITES replace the child
     * router's root with a fade. NEWS, MY_SERVICES and HELPDESK push screens and leave the current
     * root in place. MY_WALLET, SESSIONS and PAYMENT_CARDS pass no controller, so their screen is
     * pushed through the `goToScreen` fallback only when signed in.
     */
    internal fun setChildRouter(navRoute: HomeNavRoutes) {
        when (navRoute) {
            HomeNavRoutes.MAP -> {
                goToController(controller = HomeController())
            }

            HomeNavRoutes.SCAN -> {
                // The second argument is `hideBehindLogin`, which checks sign-in here as well as
                // at the bottom-bar tap.
                goToController(controller = ScanController(), true)
            }

            HomeNavRoutes.LIST -> {
                goToController(controller = LocationsListController(true))
            }

            HomeNavRoutes.PROFILE -> {
                goToController(controller = ProfileController())
            }

            HomeNavRoutes.FAVOURITES -> {
                // FAVOURITES is gated at this point even though the bottom-bar handler does not
                // check login for it.
                goToController(controller = FavouriteController(true), true)
            }

            HomeNavRoutes.NEWS -> {
                // `blockingGet` waits on the current thread for the instance data before
                // navigating.
                instanceDataRepository.instanceData.blockingGet().let {
                    // With an invalid `newsUri`, nothing is pushed and the child router keeps its
                    // previous root.
                    if (URLUtil.isValidUrl(it.newsUri)) {
                        val uri = Uri.parse(it.newsUri)
                        screenNavigator.goToWebView(
                            WebViewInitObject(
                                null, uri, webDestinationTitle = R.string.nav_news
                            )
                        )
                    }
                }

            }

            HomeNavRoutes.MY_SERVICES -> {
                instanceDataRepository.instanceData.blockingGet().let {
                    screenNavigator.goToWebView(
                        WebViewInitObject(
                            null,
                            Uri.parse(it.ourServiceLink),
                            webDestinationTitle = R.string.nav_our_service
                        )
                    )
                }
            }

            HomeNavRoutes.MY_WALLET -> {
                goToController(null, true) {
                    screenNavigator.goToPaymentDashboard()
                }
            }

            HomeNavRoutes.HELPDESK -> {
                instanceDataRepository.instanceData.blockingGet().let {
                    // A null `externalSupportLink` is passed as an empty string alongside the
                    // enabled flag.
                    screenNavigator.goToSupport(
                        SupportRootInitObj(
                            it.externalSupportEnabled,
                            it.externalSupportLink ?: ""
                        )
                    )
                }
            }

            HomeNavRoutes.SESSIONS -> {
                goToController(null, true) {
                    screenNavigator.goToPastSessions()
                }
            }

            HomeNavRoutes.PAYMENT_CARDS -> {
                goToController(null, true) {
                    screenNavigator.goToPaymentCards()
                }
            }

            else -> {
                //no op
            }
        }
    }




    @PreviewThemes
    @Composable
    private fun PreviewStates() {
        PreviewSurface {
            // Both navigation lambdas are no-ops; the preview renders only the scaffold and bar
            // with the default MAP selection.
            ComposeContent({}, {})
        }
    }
}
