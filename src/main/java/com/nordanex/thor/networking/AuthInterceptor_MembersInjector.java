/*
 * Sets the AuthRepository and Context fields of an AuthInterceptor from Dagger providers.
 * injectMembers calls each provider's get once, repository first and then context, and passes the
 * results to static setters. These setters assign the fields directly, so those fields in
 * AuthInterceptor cannot be private.
 */
package com.nordanex.thor.networking;

import android.content.Context;

import com.nordanex.thor.data.auth.AuthRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthInterceptor_MembersInjector implements MembersInjector<AuthInterceptor> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public AuthInterceptor_MembersInjector(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<AuthInterceptor> create(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new AuthInterceptor_MembersInjector(authRepositoryProvider, contextProvider);
  }

  @Override
  public void injectMembers(AuthInterceptor instance) {
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectAuthRepository(AuthInterceptor instance,
      AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  /**
   * Because the setters are static, one field can be set without a provider, for example when an
   * instance is filled by hand.
   */
  public static void injectContext(AuthInterceptor instance, Context context) {
    instance.context = context;
  }
}
