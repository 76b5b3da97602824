package com.nordanex.thor.di

import javax.inject.Qualifier

/** Marks the [com.nordanex.thor.lifecycle.DisposableManager] that lives as long as one screen. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForScreen
