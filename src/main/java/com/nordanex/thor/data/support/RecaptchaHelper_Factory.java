/*
 * Builds RecaptchaHelper instances for Dagger from a Context provider and an
 * InstanceDataRepository provider. The constructor and the static create method only store the
 * providers, and nothing is resolved until get runs.
 */
package com.nordanex.thor.data.support;

import android.content.Context;

import com.nordanex.thor.data.instance_data.InstanceDataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecaptchaHelper_Factory implements Factory<RecaptchaHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<InstanceDataRepository> instanceDataRepositoryProvider;

  public RecaptchaHelper_Factory(Provider<Context> contextProvider,
      Provider<InstanceDataRepository> instanceDataRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.instanceDataRepositoryProvider = instanceDataRepositoryProvider;
  }

  @Override
  public RecaptchaHelper get() {
    // Each call asks both providers again and builds a new helper, so instances are shared only if
    // the providers themselves return cached objects.
    return new RecaptchaHelper(contextProvider.get(), instanceDataRepositoryProvider.get());
  }

  public static RecaptchaHelper_Factory create(Provider<Context> contextProvider,
      Provider<InstanceDataRepository> instanceDataRepositoryProvider) {
    return new RecaptchaHelper_Factory(contextProvider, instanceDataRepositoryProvider);
  }
}
