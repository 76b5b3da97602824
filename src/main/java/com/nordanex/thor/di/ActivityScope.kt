/*
 * Dagger scope that keeps one instance of each annotated binding per ActivityComponent.
 */
package com.nordanex.thor.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
