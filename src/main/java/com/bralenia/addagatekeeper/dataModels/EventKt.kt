@file:JvmName("EventKt")

package com.bralenia.addagatekeeper.dataModels

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bralenia.addagatekeeper.utils.StringUtils

/**
 * The consumed flag lives on the event, so each event is delivered once: a later event reaches
 * the observer again, and the last one is not redelivered after the owner restarts.
 */
fun <T, E : Event<T>> LiveData<E>.observeEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    // Deliver each event's payload only once
    this.observe(lifecycleOwner, Observer { event ->
        if (event.isConsumed.not()) {
            event.isConsumed = true
            observer.onChanged(event.data)
        }
    })
}
