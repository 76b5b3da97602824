package com.nordanex.thor.base

import android.app.Application
import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen
import com.nordanex.thor.di.AppComponent
import com.nordanex.thor.di.DaggerAppComponent
import timber.log.Timber

/**
 * The application: builds the app's component and keeps its context where the preference classes
 * read it.
 */
class MyApplication : Application() {

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so the preference classes can read it from the companion.
        context = this
        // The count check keeps a second DebugTree from being planted, which would log every line
        // twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        AndroidThreeTen.init(this)
        appComponent = DaggerAppComponent.factory().create(this)
    }

    companion object {
        lateinit var context: Context
    }
}
