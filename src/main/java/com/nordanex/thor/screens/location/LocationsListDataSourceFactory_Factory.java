/*
 * Builds LocationsListDataSourceFactory instances from a DisposableManager and the connector-item
 * CrudRepository. Each get call asks both providers for a value and constructs a new factory, so
 * whether those dependencies are shared depends on the providers' own scoping.
 */
package com.nordanex.thor.screens.location;

import com.nordanex.thor.lifecycle.DisposableManager;
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem;
import com.nordanex.thor.util.CrudRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationsListDataSourceFactory_Factory implements Factory<LocationsListDataSourceFactory> {
  private final Provider<DisposableManager> disposableManagerProvider;

  private final Provider<CrudRepository<ConnectorRecyclerItem>> locationsCrudRepositoryProvider;

  public LocationsListDataSourceFactory_Factory(
      Provider<DisposableManager> disposableManagerProvider,
      Provider<CrudRepository<ConnectorRecyclerItem>> locationsCrudRepositoryProvider) {
    this.disposableManagerProvider = disposableManagerProvider;
    this.locationsCrudRepositoryProvider = locationsCrudRepositoryProvider;
  }

  @Override
  public LocationsListDataSourceFactory get() {
    // Both providers are resolved in constructor-argument order, the disposable manager first.
    return new LocationsListDataSourceFactory(disposableManagerProvider.get(), locationsCrudRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor; it takes the same two providers and stores them
   * unresolved.
   */
  public static LocationsListDataSourceFactory_Factory create(
      Provider<DisposableManager> disposableManagerProvider,
      Provider<CrudRepository<ConnectorRecyclerItem>> locationsCrudRepositoryProvider) {
    return new LocationsListDataSourceFactory_Factory(disposableManagerProvider, locationsCrudRepositoryProvider);
  }
}
