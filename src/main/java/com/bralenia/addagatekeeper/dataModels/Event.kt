package com.bralenia.addagatekeeper.dataModels

/**
 * Covariant in T, so any Event can be passed as Event<Any?>.
 */
open class Event<out T>(val data: T)
