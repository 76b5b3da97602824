package com.nordanex.thor.di

import com.nordanex.thor.base.BaseActivity
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.main.ActivityViewModel
import com.nordanex.thor.main.MainActivity
import dagger.BindsInstance
import dagger.Subcomponent

@ActivityScope
@Subcomponent
interface ActivityComponent {
    fun inject(activity: MainActivity)

    fun activityViewModel(): ActivityViewModel

    fun localisationService(): LocalisationService

    fun screenComponent(): ScreenComponent

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance activity: BaseActivity): ActivityComponent
    }
}
