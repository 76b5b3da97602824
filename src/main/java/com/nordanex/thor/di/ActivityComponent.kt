/*
 * Dagger subcomponent for one activity. Its factory binds the BaseActivity instance, and the
 * module turns that instance into the activity-level dependencies. The component hands out the
 * activity's view model, the localisation service and components for screens.
 */
package com.nordanex.thor.di

import android.app.Activity
import com.nordanex.thor.base.BaseActivity
import com.nordanex.thor.gps.DefaultGpsProvider
import com.nordanex.thor.gps.GpsProvider
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.main.MainActivity
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

@ActivityScope
@Subcomponent(modules = [ActivityComponent.ActivityModule::class])
interface ActivityComponent {
    fun inject(activity: MainActivity)

    fun activityViewModel(): ActivityViewModel

    fun localisationService(): LocalisationService

    fun screenComponent(): ScreenComponent

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance activity: BaseActivity): ActivityComponent
    }

    /** The activity itself and what finds the device's location for it. */
    @Module
    object ActivityModule {
        /**
         * Exposes the same BaseActivity under the plain Activity type.
         */
        @Provides
        fun activity(activity: BaseActivity): Activity = activity

        /**
         * Unscoped, so each injection site gets a new ReactiveLocationProvider built on the
         * activity.
         */
        @Provides
        fun reactiveLocationProvider(activity: BaseActivity) = ReactiveLocationProvider(activity)

        /**
         * Code asking for GpsProvider receives the injected DefaultGpsProvider.
         */
        @Provides
        fun gpsProvider(provider: DefaultGpsProvider): GpsProvider = provider
    }
}
