/*
 * Root Dagger component for the app. It is built from a Context, injects the payment wrapper
 * activity, and hands out the factory for per-activity subcomponents.
 */
package com.nordanex.thor.di

import android.content.Context
import com.nordanex.thor.screens.payment.NetsWrapperActivity
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun activityComponent(): ActivityComponent.Factory

    fun inject(activity: NetsWrapperActivity)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
