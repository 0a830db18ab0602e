@file:JvmName("EventKt")

package com.bralenia.addagatekeeper.dataModels

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bralenia.addagatekeeper.utils.StringUtils

/**
 * The consumed flag lives in this call, so each registration delivers only the first emission.
 * Later values are ignored, including redelivery after the owner restarts.
 */
fun <T, E : Event<T>> LiveData<E>.observeEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    var isConsumed = false

    // Deliver the event payload only once per registration
    this.observe(lifecycleOwner, Observer { event ->
        if (isConsumed.not()) {
            observer.onChanged(event.data)
            isConsumed = true
        }
    })
}
