/*
 * Fills the three injected fields of a BaseController with values taken from Dagger providers. The
 * constructor or create stores the providers. injectMembers then calls each provider's get once,
 * in the order lifecycle task set, localisation service, context, and passes each result to a
 * static setter that writes the field directly. These setters assign the fields from outside
 * BaseController, so those fields must stay visible to this package and cannot be made private.
 */
package com.nordanex.thor.base;

import android.content.Context;

import com.nordanex.thor.lifecycle.ScreenLifecycleTask;
import com.nordanex.thor.localisation.LocalisationService;

import dagger.MembersInjector;

import java.util.Set;

import javax.inject.Provider;

public final class BaseController_MembersInjector implements MembersInjector<BaseController> {
  private final Provider<Set<ScreenLifecycleTask>> screenLifecycleTasksProvider;

  private final Provider<LocalisationService> localisationServiceProvider;

  private final Provider<Context> contextProvider;

  public BaseController_MembersInjector(
      Provider<Set<ScreenLifecycleTask>> screenLifecycleTasksProvider,
      Provider<LocalisationService> localisationServiceProvider,
      Provider<Context> contextProvider) {
    this.screenLifecycleTasksProvider = screenLifecycleTasksProvider;
    this.localisationServiceProvider = localisationServiceProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Does the same as the constructor, but hands the object back typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<BaseController> create(
      Provider<Set<ScreenLifecycleTask>> screenLifecycleTasksProvider,
      Provider<LocalisationService> localisationServiceProvider,
      Provider<Context> contextProvider) {
    return new BaseController_MembersInjector(screenLifecycleTasksProvider, localisationServiceProvider, contextProvider);
  }

  @Override
  public void injectMembers(BaseController instance) {
    // Each call fetches values from the providers at that moment, so injecting the same instance
    // twice overwrites its fields with whatever the providers return the second time.
    injectScreenLifecycleTasks(instance, screenLifecycleTasksProvider.get());
    injectLocalisationService(instance, localisationServiceProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectScreenLifecycleTasks(BaseController instance,
      Set<ScreenLifecycleTask> screenLifecycleTasks) {
    instance.screenLifecycleTasks = screenLifecycleTasks;
  }

  public static void injectLocalisationService(BaseController instance,
      LocalisationService localisationService) {
    instance.localisationService = localisationService;
  }

  public static void injectContext(BaseController instance, Context context) {
    instance.context = context;
  }
}
