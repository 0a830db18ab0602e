/*
 * Contract for acting on a ResolvableApiException from a settings check. The argument may be null,
 * and resolve may throw IntentSender.SendIntentException.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.content.IntentSender
import com.google.android.gms.common.api.ResolvableApiException

interface LocationResolver {
    @Throws(IntentSender.SendIntentException::class)
    fun resolve(exception: ResolvableApiException?)
}
