package com.nordanex.thor.screens.location

import androidx.paging.DataSource
import com.nordanex.thor.di.ForScreen
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.model.recycler_items.ConnectorRecyclerItem
import com.nordanex.thor.util.CrudPagedRecyclerDataSource
import com.nordanex.thor.util.CrudRepository
import javax.inject.Inject

@ScreenScope
class LocationsListDataSourceFactory @Inject constructor(
    @ForScreen private val disposableManager: DisposableManager,
    private val locationsCrudRepository: CrudRepository<ConnectorRecyclerItem>
) : DataSource.Factory<Long, ConnectorRecyclerItem>() {

    /**
     * Holds the latest source this factory handed out; stays null until the first create call.
     */
    var source: CrudPagedRecyclerDataSource<ConnectorRecyclerItem>? = null

    override fun create(): DataSource<Long, ConnectorRecyclerItem> {
        // The paging library calls create again after it invalidates a source, so each call builds
        // a fresh one.
        source = CrudPagedRecyclerDataSource(disposableManager, locationsCrudRepository)
        return source!!

    }
}
