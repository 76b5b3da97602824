/*
 * Adapts a data-binding Observable's change callback to an Rx Disposable, so adding and removing
 * the listener follow the same disposal as other subscriptions.
 */
package com.nordanex.thor.util.extensions

import androidx.databinding.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/** Calls [callback] with this observable each time it changes, until the result is disposed. */
fun <T : Observable> T.addOnPropertyChanged(callback: (T) -> Unit): Disposable {
    val propertyCallback = object : Observable.OnPropertyChangedCallback() {
        // The sender and property id are ignored, so any property change calls back with the
        // observable itself.
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = callback(this@addOnPropertyChanged)
    }
    addOnPropertyChangedCallback(propertyCallback)
    // Disposing removes exactly this callback and leaves other listeners in place.
    return Disposables.fromAction { removeOnPropertyChangedCallback(propertyCallback) }
}

/**
 * The JvmName keeps this plain function's JVM signature apart from the extension's, which would
 * otherwise be the same.
 */
@JvmName("addOnPropertyChangedOf")
fun <T : Observable> addOnPropertyChanged(observable: T, callback: (T) -> Unit): Disposable = observable.addOnPropertyChanged(callback)
