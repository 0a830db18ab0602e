/*
 * An event whose payload is a text message for observers.
 */
package com.bralenia.addagatekeeper.dataModels

class MessageEvent(message: CharSequence) : Event<CharSequence>(message)
