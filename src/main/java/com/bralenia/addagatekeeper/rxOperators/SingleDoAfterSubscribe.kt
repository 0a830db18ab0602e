/*
 * Runs an Action once each time the wrapped Single is subscribed, right after the call that
 * subscribes the source returns, while all signals pass straight through to the downstream
 * observer. The extension function builds it through the RxJavaPlugins assembly hook.
 */
package com.bralenia.addagatekeeper.rxOperators

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class SingleDoAfterSubscribe<T : Any>(
        private val source: SingleSource<T>, private val afterSubscribe: Action): Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(DummySingleObserver(observer))
        // With a synchronous source, onSuccess or onError has already reached downstream by this
        // point. An exception from the action is only logged and never reaches the observer.
        try {
            afterSubscribe.run()
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

    class DummySingleObserver<T : Any>(private val downstream: SingleObserver<in T>) : SingleObserver<T> {
        override fun onSubscribe(d: Disposable) {
            downstream.onSubscribe(d)
        }
        override fun onSuccess(o: T) {
            downstream.onSuccess(o)
        }
        override fun onError(e: Throwable) {
            downstream.onError(e)
        }
    }
}

fun <T : Any> Single<T>.doAfterSubscribe(afterSubscribe: Action): Single<T> =
        RxJavaPlugins.onAssembly(SingleDoAfterSubscribe(this, afterSubscribe))
