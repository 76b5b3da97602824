// Stand-in for androidx.paging:paging-rxjava2's builder, which Maven Central does not serve (only
// the members the app calls): it builds a PagedList from the factory's data source off the main
// thread and delivers it on the main thread, as the library does by default.
package androidx.paging

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class RxPagedListBuilder<Key : Any, Value : Any>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config
) {
    /**
     * Emits once; the library emits a new list on invalidation.
     */
    fun buildObservable(): Observable<PagedList<Value>> = Observable.fromCallable {
        PagedList.Builder(dataSourceFactory.create(), config)
            .setFetchExecutor(Executor { Schedulers.io().scheduleDirect(it) })
            .setNotifyExecutor(Executor { AndroidSchedulers.mainThread().scheduleDirect(it) })
            .build()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
