/*
 * Shows the residents currently checked in to the clubhouse and lets the guard search them or find
 * one by QR scan. A CursorLoader with a fixed id queries the resident table for check_in_status =
 * 1 and adds LIKE filters when a search text comes in the loader arguments. Typing, or a scan
 * result written into the search field, triggers the text watcher, which restarts the loader.
 * onLoadFinished then hands the new cursor and the current search text to the adapter. The
 * broadcast receiver and the loader are set up along with the view and released in onDestroyView.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.clubHouse.ClubHouseSyncService
import com.bralenia.addagatekeeper.clubHouse.FetchClubHouseDataService
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration

import harsh.bralenia.database.resident.ResidentEntry

class ClubHouseOutListFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor?> {

    private var outListAdapter: ClubHouseCheckOutListAdapter? = null

    /**
     * Request code passed to QRCodeActivity and matched again in onActivityResult.
     */
    private val SCAN_QR: Int = 1
    private val clubOutListSelection = "resident.check_in_status = 1"
    /**
     * Has four placeholders: the first is matched against the name, and the other three against
     * block and flat joined with a space, a hyphen and nothing.
     */
    private val clubOutListSearchSelection = "resident.check_in_status = 1 AND (resident.name LIKE ? OR (resident.block || ' ' || resident.flat) LIKE ? OR (resident.block || '-' || resident.flat) LIKE ? OR (resident.block || '' || resident.flat) LIKE ? )"
    private val clubOutListProjection = arrayOf("_id", "name", "check_in_id", "check_in_status", "facilities", "notes", "flat_id", "flat", "block", "status", "owner_image")

    private val clubOutBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists and with no cursor, so the loader can supply one later.
        outListAdapter = ClubHouseCheckOutListAdapter(requireContext(),null)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Paired with the unregister in onDestroyView, so each created view registers the receiver
        // once.
        LocalBroadcastManager.getInstance(inflater.context)
            .registerReceiver(clubOutBroadcastReceiver, IntentFilter(ClubHouseSyncService.INTENT_ACTION).apply { addAction(FetchClubHouseDataService.INTENT_ACTION) })

        return inflater.inflate(2131492976, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.back_btn).visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.general_list).layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.general_list).adapter = outListAdapter
        requireView().findViewById<RecyclerView>(R.id.general_list).addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, 2131099756), 5f))

        requireView().findViewById<ImageView>(R.id.scan_btn).setOnClickListener {
            QRCodeActivity.start(this@ClubHouseOutListFragment, 0, SCAN_QR)
        }

        requireView().findViewById<EditText>(R.id.search_field)?.setHint(2131820866)
        requireView().findViewById<EditText>(R.id.search_field).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // One- and two-character inputs are ignored, while clearing the field reloads the
                // full list.
                if (s.length > 2 || s.length == 0) {
                    searchResidents(s)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    fun searchResidents(s: Editable) {
        // Text made only of spaces is treated like an empty field, so the loader restarts without
        // arguments and shows the unfiltered list.
        if (!s.toString().isBlank()) {
            val bundle = Bundle()
            bundle.putString("search_text", s.toString())
            // Id 100021 has to be the same in initLoader, restartLoader and destroyLoader, because
            // all of them address one loader on the activity's loader manager.
            activity?.supportLoaderManager?.restartLoader(100021, bundle, this)
        } else {
            activity?.supportLoaderManager?.restartLoader(100021, null, this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.supportLoaderManager?.initLoader(100021, null, this)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(clubOutBroadcastReceiver)
        // Paired with the initLoader call in onActivityCreated.
        activity?.supportLoaderManager?.destroyLoader(100021)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SCAN_QR -> if (Activity.RESULT_OK == resultCode && data != null) {
                AnalyticsHelper.getInstance().track("clubhouse_qr_checkout")
                val resident = data.getParcelableExtra<Resident>("resident_data")
               // Writing the scanned resident's name into the field fires the text watcher, which
               // runs the search. A name shorter than three characters does not start a search,
               // and a missing name clears the field and reloads the full list.
               requireView().findViewById<EditText>(R.id.search_field).setText(resident?.name)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        // Shows the progress view while loading; onLoadFinished and onLoaderReset hide it again.
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.VISIBLE
        val loader: CursorLoader
        if (args != null) {

            // For example, 'A 101' gives '%A 101%' for the name argument and '%A101%' for each
            // block/flat argument.
            val searchText: String = "%" + args.getString("search_text") + "%"
            loader = CursorLoader(requireContext(),
                ResidentEntry.CONTENT_URI,
                clubOutListProjection,
                clubOutListSearchSelection,
                arrayOf(searchText,searchText.replace(" ".toRegex(), ""), searchText.replace(" ".toRegex(), ""), searchText.replace(" ".toRegex(), ""))
                , null)

        } else {
            // With no arguments, every checked-in resident is listed.
            loader = CursorLoader(requireContext(),
                ResidentEntry.CONTENT_URI,
                clubOutListProjection,
                clubOutListSelection
                , null, null)
        }
        return loader
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE

        if(data != null) {
            // The adapter is updated only when the cursor has at least one row. The search text is
            // set before the swap so that the rebound rows highlight the current text, and
            // whatever cursor swapCursor returns is closed.
            if(data.moveToFirst()) {
                outListAdapter?.setSearchText(requireView().findViewById<EditText>(R.id.search_field)?.text.toString())
                outListAdapter?.swapCursor(data)?.close()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE
        // The loader is about to close its cursor, so the adapter drops its reference to it.
        outListAdapter?.changeCursor(null)
    }
}
