package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a block of work off the main thread, on the IO dispatcher.
 */
object CustomCoroutine {
    fun async(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch(block = block)
}
