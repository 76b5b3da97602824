/*
 * Supplies CrudRepository<ConnectorRecyclerItem> instances by calling
 * LocationScreenModule.provideConnectorRecyclerItemCrudRepo. get resolves
 * LocationChargerProperties on each call but passes the LocationRepository provider itself, so the
 * module decides when, or whether, the repository is obtained. Nothing is cached here: each get
 * calls the module method again. A null result becomes a NullPointerException carrying the quoted
 * message.
 */
package com.nordanex.thor.screens.location;

import com.nordanex.thor.data.location.LocationRepository;
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem;
import com.nordanex.thor.model.vehicles.LocationChargerProperties;
import com.nordanex.thor.util.CrudRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationScreenModule_ProvideConnectorRecyclerItemCrudRepoFactory implements Factory<CrudRepository<ConnectorRecyclerItem>> {
  private final Provider<LocationRepository> repoProvider;

  private final Provider<LocationChargerProperties> propsProvider;

  public LocationScreenModule_ProvideConnectorRecyclerItemCrudRepoFactory(
      Provider<LocationRepository> repoProvider,
      Provider<LocationChargerProperties> propsProvider) {
    this.repoProvider = repoProvider;
    this.propsProvider = propsProvider;
  }

  @Override
  public CrudRepository<ConnectorRecyclerItem> get() {
    return Preconditions.checkNotNull(LocationScreenModule.provideConnectorRecyclerItemCrudRepo(repoProvider, propsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationScreenModule_ProvideConnectorRecyclerItemCrudRepoFactory create(
      Provider<LocationRepository> repoProvider,
      Provider<LocationChargerProperties> propsProvider) {
    return new LocationScreenModule_ProvideConnectorRecyclerItemCrudRepoFactory(repoProvider, propsProvider);
  }

  /**
   * Same module call for a caller that already holds the properties, with the same null check.
   */
  public static CrudRepository<ConnectorRecyclerItem> proxyProvideConnectorRecyclerItemCrudRepo(
      Provider<LocationRepository> repo, LocationChargerProperties props) {
    return Preconditions.checkNotNull(LocationScreenModule.provideConnectorRecyclerItemCrudRepo(repo, props), "Cannot return null from a non-@Nullable @Provides method");
  }
}
