/*
 * Shows the visitor check-in screen by inflating a container layout and replacing holder_view with
 * a new VisitorCheckInFragment through this fragment's fragmentManager. If the commit throws
 * IllegalStateException, a red retry snackbar appears on the hosting activity.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorCheckInFragment

class VisitorInFragment: Fragment() {
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val interval = inflater.inflate(R.layout.visitor_in, container, false)
        val fragmentManager = fragmentManager
        // If fragmentManager is null, the ?. calls build and commit no transaction, but the
        // inflated view is still returned.
        val transaction = fragmentManager?.beginTransaction()
        transaction?.replace(R.id.holder_view, VisitorCheckInFragment.newInstance())
        try {
            transaction?.commit()
        } catch (safeException : IllegalStateException) {
            // A null activity skips the snackbar, and the snackbar is anchored to the activity's
            // content view.
            val activity: GatekeeperLandingActivity? = activity as GatekeeperLandingActivity?
            if (activity != null && interval != null) Utilities.snackBar(activity.findViewById(android.R.id.content), getString(R.string.try_again_message), ContextCompat.getColor(inflater.context,R.color.alertRed))
        }
        return interval
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
