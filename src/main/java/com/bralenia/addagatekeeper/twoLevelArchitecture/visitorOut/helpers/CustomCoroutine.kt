package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a block on the main dispatcher, after the current main-thread work: its callers update
 * the views when the block has done its work.
 */
object CustomCoroutine {
    fun async(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch(block = block)
}
