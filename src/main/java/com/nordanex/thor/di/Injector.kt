/*
 * Routes injection for activities and Conductor controllers to the right Dagger component.
 * Activities go straight to their own ActivityComponent. A controller first reaches a
 * ScreenComponent from its hosting activity, then a type switch smart-casts it so the compiler
 * picks the ScreenComponent inject overload for its exact class. The hosting activity must be a
 * BaseActivity whose activityComponent is ready.
 */
package com.nordanex.thor.di

import com.bluelinelabs.conductor.Controller
import com.nordanex.thor.base.BaseActivity
import com.nordanex.thor.main.MainActivity
import com.nordanex.thor.screens.about.AboutController
import com.nordanex.thor.screens.charging.current_v3.CurrentChargingV3Controller
import com.nordanex.thor.screens.charging.current_v3.timings.CurrentChargingTimingsController
import com.nordanex.thor.screens.charging.start.StartChargingController
import com.nordanex.thor.screens.connection.NoConnectionController
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.screens.filters.FiltersController
import com.nordanex.thor.screens.home.favourite.FavouriteController
import com.nordanex.thor.screens.home.locations_list.LocationsListController
import com.nordanex.thor.screens.init.InitController
import com.nordanex.thor.screens.languages.LanguagesController
import com.nordanex.thor.screens.location.LocationController
import com.nordanex.thor.screens.login.LoginController
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.password_change.PasswordChangeController
import com.nordanex.thor.screens.password_reset.PasswordResetController
import com.nordanex.thor.screens.payment.add_card.AddCardController
import com.nordanex.thor.screens.payment.cards_list.CardsListController
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import com.nordanex.thor.screens.payment.payment_card_details.PaymentCardDetailsController
import com.nordanex.thor.screens.payment.wallet.WalletController
import com.nordanex.thor.screens.poi_details.PoiDetailsController
import com.nordanex.thor.screens.pricing.TariffsBreakdownController
import com.nordanex.thor.screens.profile.ProfileController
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
import com.nordanex.thor.screens.support.ticket.TicketDetailsController
import com.nordanex.thor.screens.support.tickets.TicketsController
import com.nordanex.thor.screens.support.tickets.add.AddTicketController
import com.nordanex.thor.screens.vehicle.VehiclesController
import com.nordanex.thor.screens.vehicle.edit.VehicleEditController
import com.nordanex.thor.screens.web.WebViewController
import com.nordanex.thor.ui.home.BottomNavController
import com.nordanex.thor.ui.home.HomeController
import com.nordanex.thor.ui.scan.ScanController

/** Injects activities and screens from their activity's component; each screen gets a new scope. */
object Injector {

    /**
     * Only MainActivity is injected; any other BaseActivity subclass passes through without its
     * component being touched.
     */
    fun inject(activity: BaseActivity) {
        // The is check smart-casts activity, so ActivityComponent's inject(MainActivity) is
        // chosen; another activity type would need both a check here and an inject method there.
        if (activity is MainActivity) activity.activityComponent.inject(activity)
    }

    /**
     * The cast below throws if controller.activity is null or is not a BaseActivity, so call this
     * only once the controller has a BaseActivity host.
     */
    fun inject(controller: Controller) {
        // screenComponent() runs on every inject, so each call builds a fresh ScreenComponent and
        // two controllers never share one. The component is built before the type switch, so a
        // controller type with no branch still has one made and then dropped.
        val component = (controller.activity as BaseActivity).activityComponent.screenComponent()
        // Branches are checked from top to bottom and the first match wins, so a controller class
        // that extends another listed class must come before its parent, or it gets the parent's
        // injection. The when is a statement, so it need not be exhaustive: a controller type with
        // no branch is left uninjected without any error. Two classes are named ProfileController,
        // and the one from ui.profile is written with its full name so both can be listed. Each
        // branch needs a matching inject overload on ScreenComponent, or the call will not
        // compile.
        when (controller) {
            is InitController -> component.inject(controller)
            is SimpleMenuController -> component.inject(controller)
            is OnboardingController -> component.inject(controller)
            is CouponListController -> component.inject(controller)
            is NoConnectionController -> component.inject(controller)
            is WebViewController -> component.inject(controller)
            is ScanController -> component.inject(controller)
            is StartChargingController -> component.inject(controller)
            is CurrentChargingV3Controller -> component.inject(controller)
            is CurrentChargingTimingsController -> component.inject(controller)
            is TariffsBreakdownController -> component.inject(controller)
            is InvoicesController -> component.inject(controller)
            is PastSessionDetailsController -> component.inject(controller)
            is PastSessionsController -> component.inject(controller)
            is WalletController -> component.inject(controller)
            is PaymentCardDetailsController -> component.inject(controller)
            is AddCardController -> component.inject(controller)
            is CardsListController -> component.inject(controller)
            is RFIDEditController -> component.inject(controller)
            is PoiDetailsController -> component.inject(controller)
            is RegistrationController -> component.inject(controller)
            is RFIDActivateController -> component.inject(controller)
            is RFIDController -> component.inject(controller)
            is VehicleEditController -> component.inject(controller)
            is VehiclesController -> component.inject(controller)
            is ProfileController -> component.inject(controller)
            is com.nordanex.thor.ui.profile.ProfileController -> component.inject(controller)
            is BottomNavController -> component.inject(controller)
            is HomeController -> component.inject(controller)
            is LocationsListController -> component.inject(controller)
            is FavouriteController -> component.inject(controller)
            is FiltersController -> component.inject(controller)
            is PlaceSearchController -> component.inject(controller)
            is LocationController -> component.inject(controller)
            is LanguagesController -> component.inject(controller)
            is AboutController -> component.inject(controller)
            is TermsAndConditionsController -> component.inject(controller)
            is SettingsPrivacyPolicyController -> component.inject(controller)
            is SettingsNotificationsController -> component.inject(controller)
            is SettingsController -> component.inject(controller)
            is AddTicketController -> component.inject(controller)
            is TicketDetailsController -> component.inject(controller)
            is TicketsController -> component.inject(controller)
            is RegistrationSelectionController -> component.inject(controller)
            is PasswordResetController -> component.inject(controller)
            is PasswordChangeController -> component.inject(controller)
            is LoginController -> component.inject(controller)
        }
    }
}
