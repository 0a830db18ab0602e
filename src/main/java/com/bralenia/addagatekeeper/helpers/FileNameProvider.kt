/*
 * Keeps a log file name of the form yyyy-MM-dd.log for the current day, using the device's default
 * time zone. It replaces the name whenever the system broadcasts a date change, so readers of
 * logFileName pick up the new day without asking again.
 */
package com.bralenia.addagatekeeper.helpers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bralenia.addagatekeeper.receiver.RxReceiver
import java.text.SimpleDateFormat
import java.util.Locale

class FileNameProvider(context: Context) {

    /**
     * Locale.ROOT keeps the digits and separators fixed whatever the device language is.
     */
    private val isoDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    var logFileName: String = generateLogFileName()
        private set

    init {
        // Start a new log file name whenever the date changes
        RxReceiver.receives(context, IntentFilter(Intent.ACTION_DATE_CHANGED))
            .map { generateLogFileName() }
            .subscribe {
                logFileName = it
            }
    }

    private fun getCurrentDate(): String {
        return isoDateFormatter.format(System.currentTimeMillis())
    }

    private fun generateLogFileName() = "${getCurrentDate()}.log"
}
