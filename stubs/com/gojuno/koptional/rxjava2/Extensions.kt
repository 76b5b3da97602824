// Stand-in for koptional's RxJava 2 extensions (see ../Optional.kt).
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some).value }
