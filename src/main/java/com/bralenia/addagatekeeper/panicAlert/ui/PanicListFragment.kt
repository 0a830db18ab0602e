/*
 * Shows stored panic alerts in a vertical list under a toolbar whose back arrow pops the fragment
 * stack. onViewCreated sets up the list, attaches the adapter, loads rows from the incident log
 * provider and then hides the loader. The load step clears and refills panicList before notifying
 * the adapter.
 */
package com.bralenia.addagatekeeper.panicAlert.ui

import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.panicAlert.PanicHelper
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification
import com.bralenia.addagatekeeper.panicAlert.ui.adapter.PanicListAdapter

import harsh.bralenia.database.incidentLog.IncidentLogEntry

class PanicListFragment : Fragment() {

    /**
     * Handed to the adapter when the view is created; each load empties and refills this same list
     * object.
     */
    private val panicList = mutableListOf<PanicNotification>()
    private var panicListAdapter: PanicListAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131492967, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpToolbar(view)

        view.findViewById<RecyclerView>(R.id.general_list)?.let { it.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false) }
        view.findViewById<RecyclerView>(R.id.general_list)?.let {
            it.addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, 2131099756), 5.0f))
        }

        // Created before the load so that notifyDataSetChanged in fetchPanicFromDB reaches it;
        // with a null adapter the notify would be skipped.
        panicListAdapter = PanicListAdapter(panicList)
        view.findViewById<RecyclerView>(R.id.general_list)?.let { it.adapter = panicListAdapter }

        fetchPanicFromDB()
        // The query runs synchronously on this thread, so the loader is hidden only after the list
        // is filled.
        view.findViewById<LinearLayout>(R.id.loader).visibility = View.GONE
    }

    private fun setUpToolbar(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = "Panic Alert"
            navigationIcon = VectorDrawableCompat.create(view.context.resources, 2131230963, null)?.apply {
                colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, 2131099864), PorterDuff.Mode.SRC_IN)
            }
            setNavigationOnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    // Loads stored panic alerts, newest first
    private fun fetchPanicFromDB() {
        // Reads only the ref_data column from rows whose category is the PANIC_ALERT name and
        // whose ref_id is set; a null cursor, as when the fragment has no activity, leaves the
        // list untouched.
        val cursor: Cursor? = activity?.contentResolver?.query(IncidentLogEntry.CONTENT_URI,
                arrayOf("ref_data"),
                "category = ? AND ref_id NOT NULL",
                arrayOf(IncidentLogEntry.IncidentType.PANIC_ALERT.name),
                "incident_log.time DESC")
        cursor?.let {
            panicList.clear()
            panicList.addAll(PanicHelper.getNotificationListFromCursor(it))
            panicListAdapter?.notifyDataSetChanged()
            // Closed right after conversion, so the helper must read every row before returning.
            it.close()
        }
    }

    /**
     * Only defers to Fragment; the list and adapter outlive the view and are refilled or recreated
     * in the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
