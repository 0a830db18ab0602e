package com.bralenia.addagatekeeper.dataModels

/**
 * Covariant in T, so any Event can be passed as Event<Any?>.
 */
open class Event<out T>(val data: T) {
    /**
     * Set once the event has reached an observer through observeEvent.
     */
    var isConsumed = false
}
