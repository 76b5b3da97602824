package com.nordanex.thor.base

import android.app.Application
import android.content.Context

/**
 * The application: keeps its context where the preference classes read it.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        lateinit var context: Context
    }
}
