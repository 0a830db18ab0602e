/*
 * Asks, each time the activity starts, to make this app the default phone app, then shows the
 * outcome of that request in a long toast and closes itself.
 */
package com.bralenia.addagatekeeper.phoneCall

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils

class DialerChangeActivity : AppCompatActivity() {

    companion object {

    }

    override fun onStart() {
        super.onStart()

        PermissionUtils.requestDialerPermission(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 13 is the request code used when asking to become the default dialer
        if (requestCode == 13) {
            setDefaultDialerHandleResult(resultCode)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Chooses the message from the result code: RESULT_OK means the user accepted, RESULT_CANCELED
     * that they declined, and any other code is shown by its number.
     */
    private fun setDefaultDialerHandleResult(resultCode: Int) {
        val message = when (resultCode) {
            Activity.RESULT_OK -> "Gatekeeper is now the default phone app"
            Activity.RESULT_CANCELED -> "Gatekeeper was not made the default phone app"
            else -> "Unexpected result code $resultCode"
        }
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_LONG
        ).show()
        // Finishing after every outcome means the activity never stays open once the answer
        // arrives.
        finish()
    }
}
