/*
 * Gives each screen controller its own Dagger graph: a controller calls the inject overload for
 * its own type, and Dagger fills its injected members from this subcomponent, its parent and the
 * two modules listed. Each ScreenComponent instance holds one DisposableManager, and every binding
 * in that instance that asks for one gets the same one. ScreenModule also adds two entries to the
 * component's multibound set of ScreenLifecycleTask: the wallet keyboard manager and a task that
 * clears the shared DisposableManager. The subscriptions a controller adds to its manager
 * therefore end when whatever drives that set calls onDestroy.
 */
package com.nordanex.thor.di

import android.view.View
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.lifecycle.ScreenLifecycleTask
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
import com.nordanex.thor.screens.payment.invoices.InvoiceScreenModule
import com.nordanex.thor.screens.payment.invoices.InvoicesController
import com.nordanex.thor.screens.payment.payment_card_details.PaymentCardDetailsController
import com.nordanex.thor.screens.payment.wallet.WalletController
import com.nordanex.thor.screens.payment.wallet.topup.WalletDepositKeyboardUiManager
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
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import dagger.multibindings.IntoSet

/** What one screen gets: its own [DisposableManager], cleared when the screen is destroyed. */
@ScreenScope
@Subcomponent(modules = [ScreenComponent.ScreenModule::class, InvoiceScreenModule::class])
interface ScreenComponent {
    /**
     * Dagger picks the overload by the argument's declared type, so each controller must be passed
     * as its own class. A controller with no overload here gets nothing from this component. A
     * subclass passed to its parent's overload gets only the parent class's members filled.
     */
    fun inject(controller: InitController)
    fun inject(controller: SimpleMenuController)
    fun inject(controller: OnboardingController)
    fun inject(controller: CouponListController)
    fun inject(controller: NoConnectionController)
    fun inject(controller: WebViewController)
    fun inject(controller: ScanController)
    fun inject(controller: StartChargingController)
    fun inject(controller: CurrentChargingV3Controller)
    fun inject(controller: CurrentChargingTimingsController)
    fun inject(controller: TariffsBreakdownController)
    fun inject(controller: InvoicesController)
    fun inject(controller: PastSessionDetailsController)
    fun inject(controller: PastSessionsController)
    fun inject(controller: WalletController)
    fun inject(controller: PaymentCardDetailsController)
    fun inject(controller: AddCardController)
    fun inject(controller: CardsListController)
    fun inject(controller: RFIDEditController)
    fun inject(controller: PoiDetailsController)
    fun inject(controller: RegistrationController)
    fun inject(controller: RFIDActivateController)
    fun inject(controller: RFIDController)
    fun inject(controller: VehicleEditController)
    fun inject(controller: VehiclesController)
    fun inject(controller: ProfileController)
    /**
     * This name is fully qualified because a different ProfileController, from the screens.profile
     * package, is imported above. The two classes get separate overloads and separate member
     * injectors.
     */
    fun inject(controller: com.nordanex.thor.ui.profile.ProfileController)
    fun inject(controller: BottomNavController)
    fun inject(controller: HomeController)
    fun inject(controller: LocationsListController)
    fun inject(controller: FavouriteController)
    fun inject(controller: FiltersController)
    fun inject(controller: PlaceSearchController)
    fun inject(controller: LocationController)
    fun inject(controller: LanguagesController)
    fun inject(controller: AboutController)
    fun inject(controller: TermsAndConditionsController)
    fun inject(controller: SettingsPrivacyPolicyController)
    fun inject(controller: SettingsNotificationsController)
    fun inject(controller: SettingsController)
    fun inject(controller: AddTicketController)
    fun inject(controller: TicketDetailsController)
    fun inject(controller: TicketsController)
    fun inject(controller: RegistrationSelectionController)
    fun inject(controller: PasswordResetController)
    fun inject(controller: PasswordChangeController)
    fun inject(controller: LoginController)

    /**
     * Because this module is a Kotlin object, Dagger calls its provider methods on the single
     * instance and the component never has to build a module.
     */
    @Module
    object ScreenModule {
        // ScreenScope keeps one manager per component instance. The qualified request and the
        // unqualified one below therefore share it, and disposeOnDestroy clears the very
        // subscriptions the screen added. Without the scope, each request would get a fresh
        // manager, and the clear would miss them.
        @Provides
        @ScreenScope
        @ForScreen
        fun disposableManager() = DisposableManager()

        /** The screen's subscriptions, for a screen that asks for them without the qualifier. */
        @Provides
        fun screenDisposableManager(@ForScreen disposableManager: DisposableManager) = disposableManager

        /** Opens the keyboard on the wallet's amount field when the wallet's screen enters. */
        @Provides
        @IntoSet
        fun walletDepositKeyboard(manager: WalletDepositKeyboardUiManager): ScreenLifecycleTask = manager

        /** Ends the screen's subscriptions when the screen is destroyed. */
        @Provides
        @IntoSet
        fun disposeOnDestroy(@ForScreen disposableManager: DisposableManager): ScreenLifecycleTask =
            object : ScreenLifecycleTask() {
                // onEnterScope is abstract in ScreenLifecycleTask, so it must be overridden even
                // with nothing to do. The nullable View takes in the Java parameter's platform
                // type.
                override fun onEnterScope(view: View?) = Unit
                // clear() disposes every subscription added so far and leaves the container
                // usable, so later additions are tracked again. onExitScope is not overridden, so
                // subscriptions outlive leaving the screen and end only on destroy.
                override fun onDestroy() = disposableManager.compositeDisposable.clear()
            }
    }
}
