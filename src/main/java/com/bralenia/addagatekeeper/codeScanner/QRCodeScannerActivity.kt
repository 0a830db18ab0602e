/*
 * Hosts the QR scanning flow, starting with a QRScannerFragment in flContainer. As a
 * LocationResolver, it launches the resolution of a ResolvableApiException under request code 112.
 * When that result comes back, it is forwarded to the RecordPatrolFragment if one currently fills
 * flContainer; all other results get the default handling.
 */
package com.bralenia.addagatekeeper.codeScanner

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.gms.common.api.ResolvableApiException
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.guardPatrolling.LocationResolver
import com.bralenia.addagatekeeper.guardPatrolling.RecordPatrolFragment

class QRCodeScannerActivity : AppCompatActivity(), LocationResolver {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_scanner)
        supportFragmentManager.beginTransaction().add(R.id.flContainer, QRScannerFragment.newInstance()).commit()
    }

    override fun resolve(exception: ResolvableApiException?) {
        // A null exception is ignored, so no resolution screen opens.
        exception?.startResolutionForResult(this, 112)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 112) {
            // If another fragment fills the container, the result for code 112 is dropped.
            if (supportFragmentManager.findFragmentById(R.id.flContainer) is RecordPatrolFragment)
                (supportFragmentManager.findFragmentById(R.id.flContainer) as RecordPatrolFragment).handleSettingsResult(resultCode)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The caller receives the scanner's outcome in its own onActivityResult under requestCode,
         * with the result codes set by QRCodeResolverFragment.
         */
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, QRCodeScannerActivity::class.java), requestCode)
        }
    }
}
