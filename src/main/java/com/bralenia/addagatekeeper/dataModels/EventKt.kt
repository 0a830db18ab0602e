@file:JvmName("EventKt")

package com.bralenia.addagatekeeper.dataModels

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bralenia.addagatekeeper.utils.StringUtils

/**
 * Resolves the string resource now and wraps the text as a MessageEvent.
 */
fun messageEventOf(@StringRes message: Int, vararg args: Any?) =
    MessageEvent(StringUtils.getString(message))

/**
 * The consumed flag lives in this call, so each registration delivers only the first emission.
 * Later values are ignored, including redelivery after the owner restarts.
 */
fun <T, E : Event<T>> LiveData<E>.observeEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T?>) {
    var isConsumed = false

    // Deliver the event payload only once per registration
    this.observe(lifecycleOwner, Observer { event ->
        if (isConsumed.not()) {
            // A null event reaches the observer as null.
            observer.onChanged(event?.data)
            isConsumed = true
        }
    })
}
