/*
 * Fills the dependency fields of an existing ProfileController from fifteen providers that are
 * supplied once, through the constructor or the static create factory. Each injectMembers call
 * asks every provider for its current value and writes it into the controller. Four of the values,
 * for the localisation service, context, notification handler and activity view model, go through
 * the injectors of the base controllers. The rest go through this class's own static setters.
 * UserRequester is the one exception: the controller receives its provider rather than a resolved
 * value.
 */
package com.nordanex.thor.ui.profile;

import android.content.Context;

import com.nordanex.thor.base.BaseComposeController_MembersInjector;
import com.nordanex.thor.base.BaseTranslationController_MembersInjector;
import com.nordanex.thor.data.auth.AuthRepository;
import com.nordanex.thor.data.auth_store.AuthStoreRepository;
import com.nordanex.thor.data.dusky_public.DuskyPublicRequester;
import com.nordanex.thor.data.instance_data.InstanceDataRepository;
import com.nordanex.thor.data.payment.PaymentRepository;
import com.nordanex.thor.data.user.UserRepository;
import com.nordanex.thor.data.user.UserRequester;
import com.nordanex.thor.database.filters.FiltersService;
import com.nordanex.thor.lifecycle.DisposableManager;
import com.nordanex.thor.localisation.LocalisationService;
import com.nordanex.thor.main.ActivityViewModel;
import com.nordanex.thor.screens.profile.ProfileViewModel;
import com.nordanex.thor.ui.ScreenNavigator;
import com.nordanex.thor.util.NotificationHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Silences unchecked and raw-type warnings for the whole class, so the compiler reports neither
 * kind anywhere in it.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileController_MembersInjector implements MembersInjector<ProfileController> {
  // Each field keeps a provider, not a value. A fresh get() is made on every injectMembers call,
  // and whether that returns a new or a shared object is up to the provider passed in.
  private final Provider<LocalisationService> localisationServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NotificationHandler> notificationHandlerProvider;

  private final Provider<ActivityViewModel> activityViewModelProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthStoreRepository> authStoreRepositoryProvider;

  private final Provider<ProfileViewModel> profileViewModelProvider;

  private final Provider<ScreenNavigator> screenNavigatorProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<InstanceDataRepository> instanceDataRepositoryProvider;

  private final Provider<FiltersService> filtersServiceProvider;

  // Unlike the other providers, this one is never called by the injector. It is handed to the
  // controller as it is, so injection creates no UserRequester.
  private final Provider<UserRequester> userRequesterProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<DuskyPublicRequester> duskyPublicRequesterProvider;

  // Only stores the providers and calls none of them. Building an injector therefore creates no
  // dependencies, and a provider that would fail only fails later, during injectMembers.
  public ProfileController_MembersInjector(
      Provider<LocalisationService> localisationServiceProvider,
      Provider<Context> contextProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<ActivityViewModel> activityViewModelProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthStoreRepository> authStoreRepositoryProvider,
      Provider<ProfileViewModel> profileViewModelProvider,
      Provider<ScreenNavigator> screenNavigatorProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InstanceDataRepository> instanceDataRepositoryProvider,
      Provider<FiltersService> filtersServiceProvider,
      Provider<UserRequester> userRequesterProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<DuskyPublicRequester> duskyPublicRequesterProvider) {
    this.localisationServiceProvider = localisationServiceProvider;
    this.contextProvider = contextProvider;
    this.notificationHandlerProvider = notificationHandlerProvider;
    this.activityViewModelProvider = activityViewModelProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authStoreRepositoryProvider = authStoreRepositoryProvider;
    this.profileViewModelProvider = profileViewModelProvider;
    this.screenNavigatorProvider = screenNavigatorProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.instanceDataRepositoryProvider = instanceDataRepositoryProvider;
    this.filtersServiceProvider = filtersServiceProvider;
    this.userRequesterProvider = userRequesterProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.disposableManagerProvider = disposableManagerProvider;
    this.duskyPublicRequesterProvider = duskyPublicRequesterProvider;
  }

  // Static factory with the same parameter order as the constructor. It returns the injector typed
  // as MembersInjector<ProfileController>, so callers depend only on that interface.
  public static MembersInjector<ProfileController> create(
      Provider<LocalisationService> localisationServiceProvider,
      Provider<Context> contextProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<ActivityViewModel> activityViewModelProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthStoreRepository> authStoreRepositoryProvider,
      Provider<ProfileViewModel> profileViewModelProvider,
      Provider<ScreenNavigator> screenNavigatorProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InstanceDataRepository> instanceDataRepositoryProvider,
      Provider<FiltersService> filtersServiceProvider,
      Provider<UserRequester> userRequesterProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<DisposableManager> disposableManagerProvider,
      Provider<DuskyPublicRequester> duskyPublicRequesterProvider) {
    return new ProfileController_MembersInjector(localisationServiceProvider, contextProvider, notificationHandlerProvider, activityViewModelProvider, userRepositoryProvider, authStoreRepositoryProvider, profileViewModelProvider, screenNavigatorProvider, authRepositoryProvider, instanceDataRepositoryProvider, filtersServiceProvider, userRequesterProvider, paymentRepositoryProvider, disposableManagerProvider, duskyPublicRequesterProvider);
  }

  // Sets fields in a fixed order: base-class fields first (translation, then compose), then the
  // profile fields. If a provider's get() throws partway through, the fields set before it keep
  // their new values and the later ones stay unchanged.
  @Override
  public void injectMembers(ProfileController instance) {
    // Written through the injector for BaseTranslationController rather than a setter of this
    // class.
    BaseTranslationController_MembersInjector.injectLocalisationService(instance, localisationServiceProvider.get());
    // This line and the next two use BaseComposeController's injector for the context,
    // notification handler and activity view model.
    BaseComposeController_MembersInjector.injectContext(instance, contextProvider.get());
    BaseComposeController_MembersInjector.injectNotificationHandler(instance, notificationHandlerProvider.get());
    BaseComposeController_MembersInjector.injectActivityViewModel(instance, activityViewModelProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectAuthStoreRepository(instance, authStoreRepositoryProvider.get());
    injectProfileViewModel(instance, profileViewModelProvider.get());
    injectScreenNavigator(instance, screenNavigatorProvider.get());
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectInstanceDataRepository(instance, instanceDataRepositoryProvider.get());
    injectFiltersService(instance, filtersServiceProvider.get());
    // Passes the provider itself instead of calling get(). Resolving a UserRequester is left to
    // ProfileController, which can call get() on the provider as many times as it chooses.
    injectUserRequesterProvider(instance, userRequesterProvider);
    injectPaymentRepository(instance, paymentRepositoryProvider.get());
    injectDisposableManager(instance, disposableManagerProvider.get());
    injectDuskyPublicRequester(instance, duskyPublicRequesterProvider.get());
  }

  // Each static setter assigns one field directly, with no null check or copy, so passing null
  // leaves that field null. Because the setters are public and static, code holding a
  // ProfileController can set one field without building the whole injector.
  public static void injectUserRepository(ProfileController instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAuthStoreRepository(ProfileController instance,
      AuthStoreRepository authStoreRepository) {
    instance.authStoreRepository = authStoreRepository;
  }

  public static void injectProfileViewModel(ProfileController instance,
      ProfileViewModel profileViewModel) {
    instance.profileViewModel = profileViewModel;
  }

  public static void injectScreenNavigator(ProfileController instance,
      ScreenNavigator screenNavigator) {
    instance.screenNavigator = screenNavigator;
  }

  public static void injectAuthRepository(ProfileController instance,
      AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectInstanceDataRepository(ProfileController instance,
      InstanceDataRepository instanceDataRepository) {
    instance.instanceDataRepository = instanceDataRepository;
  }

  public static void injectFiltersService(ProfileController instance,
      FiltersService filtersService) {
    instance.filtersService = filtersService;
  }

  // Unlike its siblings, this setter stores a Provider<UserRequester> rather than a UserRequester,
  // and its name follows the field it writes.
  public static void injectUserRequesterProvider(ProfileController instance,
      Provider<UserRequester> userRequesterProvider) {
    instance.userRequesterProvider = userRequesterProvider;
  }

  public static void injectPaymentRepository(ProfileController instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  public static void injectDisposableManager(ProfileController instance,
      DisposableManager disposableManager) {
    instance.disposableManager = disposableManager;
  }

  public static void injectDuskyPublicRequester(ProfileController instance,
      DuskyPublicRequester duskyPublicRequester) {
    instance.duskyPublicRequester = duskyPublicRequester;
  }
}
