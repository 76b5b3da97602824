/*
 * Moves the activity's Conductor router between screens. Most methods build a controller and push
 * it with fade animations in both directions. replaceRoot swaps only the bottom screen, while
 * goHome and goToStopCharging keep the bottom screen, drop the rest and put a single new screen
 * above it. goToChargingSession first publishes the session on the shared ActivityViewModel and
 * then opens the screen that reads it, and shareLocation leaves the router for the system chooser.
 */
package com.nordanex.thor.ui

import android.content.Intent
import android.net.Uri
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseActivity
import com.nordanex.thor.di.ActivityScope
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.Poi
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.model.payment.payment_card_list.PaymentCard
import com.nordanex.thor.model.rfid.RfidCard
import com.nordanex.thor.model.vehicle.Vehicle
import com.nordanex.thor.model.vehicles.LocationChargerProperties
import com.nordanex.thor.screens.about.AboutController
import com.nordanex.thor.screens.charging.current_v3.CurrentChargingV3Controller
import com.nordanex.thor.screens.charging.start.StartChargingController
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.screens.filters.FiltersController
import com.nordanex.thor.screens.home.favourite.FavouriteController
import com.nordanex.thor.screens.home.locations_list.LocationsListController
import com.nordanex.thor.screens.image.ImageViewerController
import com.nordanex.thor.screens.languages.LanguagesController
import com.nordanex.thor.screens.location.LocationController
import com.nordanex.thor.screens.login.LoginController
import com.nordanex.thor.screens.login.PopNavigationResolver
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.password_change.PasswordChangeController
import com.nordanex.thor.screens.password_reset.PasswordResetController
import com.nordanex.thor.screens.poi_details.PoiDetailsController
import com.nordanex.thor.screens.payment.add_card.AddCardController
import com.nordanex.thor.screens.payment.cards_list.CardsListController
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import com.nordanex.thor.screens.payment.payment_card_details.PaymentCardDetailsController
import com.nordanex.thor.screens.payment.wallet.WalletController
import com.nordanex.thor.screens.payment.wallet.cards.CardSelectedListener
import com.nordanex.thor.screens.pricing.TariffBreakdownRequirements
import com.nordanex.thor.screens.pricing.TariffsBreakdownController
import com.nordanex.thor.screens.profile.ProfileController
import com.nordanex.thor.screens.registration.KeycloakData
import com.nordanex.thor.screens.registration.RegistrationController
import com.nordanex.thor.screens.registration.selection_screen.RegistrationSelectionController
import com.nordanex.thor.screens.rfid.RFIDController
import com.nordanex.thor.screens.rfid.activate.RFIDActivateController
import com.nordanex.thor.screens.rfid.edit.RFIDEditController
import com.nordanex.thor.screens.search.PlaceSearchController
import com.nordanex.thor.screens.session.details.PastSessionDetailsController
import com.nordanex.thor.screens.session.list.PastSessionsController
import com.nordanex.thor.screens.settings.SettingsController
import com.nordanex.thor.screens.settings.notifications.SettingsNotificationsController
import com.nordanex.thor.screens.settings.privacypolicy.SettingsPrivacyPolicyController
import com.nordanex.thor.screens.settings.terms_and_conditions.TermsAndConditionsController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import com.nordanex.thor.screens.support.root.SupportRootInitObj
import com.nordanex.thor.screens.support.ticket.TicketDetailsController
import com.nordanex.thor.screens.support.tickets.TicketsController
import com.nordanex.thor.screens.support.tickets.add.AddTicketController
import com.nordanex.thor.screens.vehicle.VehiclesController
import com.nordanex.thor.screens.vehicle.edit.VehicleEditController
import com.nordanex.thor.screens.web.WebViewController
import com.nordanex.thor.screens.web.WebViewInitObject
import com.nordanex.thor.ui.home.BottomNavController
import com.nordanex.thor.ui.home.HomeNavRoutes
import com.nordanex.thor.ui.home.getNavItems
import com.nordanex.thor.ui.scan.ScanController
import javax.inject.Inject

/** Moves between the screens of the activity's router. */
@ActivityScope
class ScreenNavigator @Inject constructor(private val activity: BaseActivity, private val activityViewModel: ActivityViewModel) {

    /**
     * Read through the activity on every use instead of kept, so each call goes to whatever router
     * the activity returns at that moment.
     */
    private val router get() = activity.getRouter()

    /**
     * Goes through replaceRoot: the menu becomes the bottom screen, and anything already above the
     * old root stays on top of it, so [A, B] becomes [menu, B].
     */
    fun goToSimpleMenu() = replaceRoot(SimpleMenuController())

    /** In onboarding, help replaces the start screen; otherwise it opens over the current one. */
    fun goToHelp(isInOnboarding: Boolean) {
        // The same controller serves both cases; only isInOnboarding differs.
        val help = OnboardingController.newInstance(isInOnboarding)
        // Replacing the root leaves nothing of the old start screen to go back to, while pushing
        // keeps the current screen below help.
        if (isInOnboarding) replaceRoot(help) else push(help)
    }

    /**
     * Both ids may be null and are passed on unchanged.
     */
    fun goToCouponsList(mode: CouponListController.Mode, locationId: Long?, connectorId: Long?) =
        push(CouponListController.newInstance(mode, locationId, connectorId))

    /**
     * federation is not passed here, while goToJwtLogin sets it to true.
     */
    fun goToLogin(resolver: PopNavigationResolver, email: String? = null) = push(LoginController.newInstance(resolver, email))

    fun goToPasswordReset() = push(PasswordResetController())

    fun goToPasswordChange(email: String) = push(PasswordChangeController.newInstance(email))

    fun goToRegistrationSelection() = push(RegistrationSelectionController())

    /**
     * Each registration starts with a fresh KeycloakData.
     */
    fun goToRegistration(formTypeId: Int) = push(RegistrationController.newInstance(formTypeId, KeycloakData()))

    /**
     * Every web page goes through here, including the menu link and external support. The listener
     * in init reaches the web screen only through its newInstance.
     */
    fun goToWebView(init: WebViewInitObject) = push(WebViewController.newInstance(init))

    /** The operator's own menu link, in the web view. */
    fun goToExternalMenuLinkClick() =
        goToWebView(WebViewInitObject(null, Uri.parse(activity.getString(R.string.custom_menu_link_1)), isTopBarVisible = true))

    /** The operator's external support page when enabled, else the user's tickets. */
    fun goToSupport(init: SupportRootInitObj) = if (init.externalSupportEnabled) {
        // Passes null as the title and nav_support as the resource, so the web screen shows the
        // translated support title in a visible top bar.
        goToWebView(WebViewInitObject(null, Uri.parse(init.externalSupportLink), R.string.nav_support, isTopBarVisible = true))
    } else {
        push(TicketsController())
    }

    fun goToTicketDetails(ticketId: Long) = push(TicketDetailsController.newInstance(ticketId))

    /**
     * The body travels serialised in the ticket screen's arguments.
     */
    fun goToAddSupportTicket(body: NavigateToAddTicketBody) = push(AddTicketController.newInstance(body))

    /**
     * Each settings screen is pushed fresh over the current one, so pop returns to the caller.
     */
    fun goToSettings() = push(SettingsController())

    fun goToNotificationSettings() = push(SettingsNotificationsController())

    fun goToPrivacyPolicy() = push(SettingsPrivacyPolicyController())

    fun goToTermsAndConditions() = push(TermsAndConditionsController())

    fun goToAbout() = push(AboutController())

    fun goToLanguages() = push(LanguagesController())

    fun goToProfile() = push(ProfileController())

    /**
     * Each visit builds a new list screen, which loads the vehicles again.
     */
    fun goToVehicles() = push(VehiclesController())

    /** Edits [vehicle], or adds a new one when it is null. */
    fun goToVehicleEdit(vehicle: Vehicle?) = push(VehicleEditController.newInstance(vehicle))

    fun goToRfidCards() = push(RFIDController())

    fun goToRfidActivate() = push(RFIDActivateController())

    fun goToRfidEdit(card: RfidCard) = push(RFIDEditController.newInstance(card))

    /** The login screen, starting with the operator's own sign-in (custom federation). */
    fun goToJwtLogin(resolver: PopNavigationResolver) = push(LoginController.newInstance(resolver, null, federation = true))

    /** The user's cards; in [CardsListController.CardListMode.CARD_SELECT] the card picked goes to [listener]. */
    fun goToPaymentCards(
        mode: CardsListController.CardListMode = CardsListController.CardListMode.BROWSE,
        listener: CardSelectedListener? = null
    ) = push(CardsListController.newInstance(mode, listener))

    fun goToAddCard() = push(AddCardController())

    fun goToPaymentCardDetails(card: PaymentCard) = push(PaymentCardDetailsController.newInstance(card))

    fun goToPaymentDashboard() = push(WalletController())

    fun goToInvoices() = push(InvoicesController())

    fun goToPastSessions() = push(PastSessionsController())

    fun goToQrScanner() = push(ScanController())

    /** The charger of [code], scanned or typed, ready to start. */
    fun goToStartCharging(code: String) = push(StartChargingController.newInstance(code))

    /** The running session that [ActivityViewModel.currentViewChargingSessionUpdated] holds. */
    fun goToCurrentCharging() = push(CurrentChargingV3Controller.newInstance(CurrentChargingV3Controller.CurrentChargingV3InitData(areLimitsEnabled = false)))

    fun goToChargingSession(session: CurrentChargingSession) {
        // Publishes before pushing, so when the charging screen reads
        // currentViewChargingSessionUpdated, it already holds this session.
        activityViewModel.currentViewChargingSessionUpdated.accept(session)
        goToCurrentCharging()
    }

    /** The summary of a stopped session, in place of the screens above the root. */
    fun goToStopCharging(sessionId: Long, showAppReview: Boolean = false) =
        router.setBackstack(router.backstack.take(1) + transaction(PastSessionDetailsController.newInstance(sessionId)), FadeChangeHandler())

    fun goToTariffsBreakdown(requirements: TariffBreakdownRequirements) = push(TariffsBreakdownController.newInstance(requirements))

    /** The app's home (the map and its tabs), right above the root screen. */
    fun goHome() = router.setBackstack(router.backstack.take(1) + transaction(BottomNavController()), FadeChangeHandler())

    /** The map's own button: the favourites, or the list where favourites is a tab of the home. */
    fun goToPlus() = push(if (getNavItems().any { it.navRoute == HomeNavRoutes.FAVOURITES }) LocationsListController(false) else FavouriteController(false))

    fun goToFilterLocations() = push(FiltersController())

    fun goToPlaceSearch() = push(PlaceSearchController())

    fun goToLocation(properties: LocationChargerProperties) = push(LocationController.newInstance(properties))

    fun goToImage(url: String) = push(ImageViewerController.newInstance(url))

    fun goToPoiDetails(poi: Poi, locationName: String) = push(PoiDetailsController.newInstance(poi, locationName))

    /** The system's share sheet with a location's name and details. */
    fun shareLocation(name: String, details: String) = activity.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$name\n$details"), name)
    )

    /**
     * Unlike goToStopCharging, this pushes the same details screen over the current one and keeps
     * the back stack.
     */
    fun goToPastSessionDetails(sessionId: Long) = push(PastSessionDetailsController.newInstance(sessionId))

    /**
     * Pops the top screen with its own pop animation, the fade set in transaction.
     */
    fun pop() = router.popCurrentController()

    /**
     * Pops everything above the root screen.
     */
    fun popToRoot() = router.popToRoot()

    /** Replaces the screen at the root; a screen a link opened above it stays. */
    private fun replaceRoot(controller: Controller) =
        router.setBackstack(listOf(transaction(controller)) + router.backstack.drop(1), FadeChangeHandler())

    /**
     * Pushes over the current screen without touching the rest of the back stack.
     */
    private fun push(controller: Controller) = router.pushController(transaction(controller))

    /**
     * Uses a fade for both push and pop. The setBackstack calls pass a FadeChangeHandler as well,
     * so every screen change here fades.
     */
    private fun transaction(controller: Controller) =
        RouterTransaction.with(controller).pushChangeHandler(FadeChangeHandler()).popChangeHandler(FadeChangeHandler())
}
