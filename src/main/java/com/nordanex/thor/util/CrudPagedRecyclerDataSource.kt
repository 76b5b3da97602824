/*
 * Feeds the paging library pages from a CrudRepository, keyed by offset. The first page starts at
 * 0, and each next key is the previous offset plus the number of items that page returned.
 * Subscriptions go to the DisposableManager so its owner can cancel them. A failed read is only
 * logged, and its callback is never called.
 */
package com.nordanex.thor.util

import androidx.paging.PageKeyedDataSource
import com.nordanex.thor.lifecycle.DisposableManager
import timber.log.Timber

/** Pages of [repo]'s items, each keyed by the offset it starts at; a short page is the last. */
class CrudPagedRecyclerDataSource<T>(
    private val disposableManager: DisposableManager,
    private val repo: CrudRepository<T>
) : PageKeyedDataSource<Long, T>() {

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, T>) {
        disposableManager.add(repo.read(0, params.requestedLoadSize).subscribe({
            // There is no previous key, because paging backward is not supported.
            callback.onResult(it, null, nextKey(0, it.size, params.requestedLoadSize))
        }, Timber.Forest::e))
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, T>) {
        disposableManager.add(repo.read(params.key, params.requestedLoadSize).subscribe({
            callback.onResult(it, nextKey(params.key, it.size, params.requestedLoadSize))
        }, Timber.Forest::e))
    }

    /**
     * Never loads anything backward, in line with the null previous key.
     */
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, T>) = Unit

    /**
     * For example, offset 40 with 20 requested: 20 loaded gives key 60, while 12 loaded gives null
     * and ends the list. A page of exactly the requested size always leads to one more read, which
     * may come back empty.
     */
    private fun nextKey(offset: Long, loaded: Int, requested: Int) = if (loaded < requested) null else offset + loaded
}
