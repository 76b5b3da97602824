package com.nordanex.thor.di

import com.nordanex.thor.lifecycle.DisposableManager
import com.nordanex.thor.lifecycle.ScreenLifecycleTask
import com.nordanex.thor.screens.connection.NoConnectionController
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.screens.init.InitController
import com.nordanex.thor.screens.onboarding.OnboardingController
import com.nordanex.thor.screens.simple_menu.SimpleMenuController
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import dagger.multibindings.ElementsIntoSet

/** What one screen gets: its own [DisposableManager] and the screen lifecycle tasks. */
@ScreenScope
@Subcomponent(modules = [ScreenComponent.ScreenModule::class])
interface ScreenComponent {
    fun inject(controller: InitController)
    fun inject(controller: SimpleMenuController)
    fun inject(controller: OnboardingController)
    fun inject(controller: CouponListController)
    fun inject(controller: NoConnectionController)

    @Module
    object ScreenModule {
        @Provides
        @ScreenScope
        @ForScreen
        fun disposableManager() = DisposableManager()

        @Provides
        @ElementsIntoSet
        fun noScreenLifecycleTasks(): Set<ScreenLifecycleTask> = emptySet()
    }
}
