/*
 * An event that carries no payload; its data is always null.
 */
package com.bralenia.addagatekeeper.dataModels

class DataLessEvent: Event<Any?>(null)
