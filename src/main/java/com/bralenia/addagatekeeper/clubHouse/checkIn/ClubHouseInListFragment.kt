/*
 * Shows residents whose check_in_status is -1 and lets the user narrow that list by typing or by
 * scanning a resident's QR code. Both paths end in searchResidents, which restarts one
 * activity-scoped loader, id 100020, with or without a search term. onCreateLoader builds the
 * matching query, and onLoadFinished hands the cursor to the adapter along with the current search
 * text. The loader and the broadcast receiver are set up with the view and torn down in
 * onDestroyView.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn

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

class ClubHouseInListFragment: Fragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private var inListAdapter: ClubHouseCheckInListAdapter? = null
    /**
     * Request code for the QR scan; onActivityResult only handles results that carry it.
     */
    private val SCAN_QR: Int = 2

    /**
     * Resident rows that checkIn sets to check_in_status 1 stop matching this filter once the list
     * reloads.
     */
    private val clubInListSelection = "resident.check_in_status = -1"
    /**
     * A term matches the name, or the block and flat joined by a space, a dash or nothing. For
     * example, typing "A 101" gives "%A 101%" for the name and "%A101%" for the three block/flat
     * forms, so block A flat 101 matches through the form joined with nothing.
     */
    private val clubInListSearchSelection = "resident.check_in_status = -1 AND (resident.name LIKE ? OR " +
            "(resident.block || ' ' || resident.flat) LIKE ? OR " +
            "(resident.block || '-' || resident.flat) LIKE ? OR " +
            "(resident.block || '' || resident.flat) LIKE ? )"

    private val clubInListProjection = arrayOf(
            "_id", "name", "flat_id",
            "flat", "block", "status",
            "owner_image"
    )

    private val clubInBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created without a cursor; rows appear once the first load finishes.
        inListAdapter = ClubHouseCheckInListAdapter(requireContext(), null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here for both the sync and fetch actions and unregistered in onDestroyView,
        // so the registration follows the view's lifetime.
        LocalBroadcastManager.getInstance(inflater.context).registerReceiver(clubInBroadcastReceiver, IntentFilter(ClubHouseSyncService.INTENT_ACTION).apply { addAction(FetchClubHouseDataService.INTENT_ACTION) })
        return inflater.inflate(R.layout.fragment_checkin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.general_list).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.general_list).adapter = inListAdapter
        requireView().findViewById<RecyclerView>(R.id.general_list).addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, R.color.dividerColor), 5F))

        requireView().findViewById<ImageView>(R.id.scan_btn).setOnClickListener {
            // The result comes back through onActivityResult with SCAN_QR as the request code.
            QRCodeActivity.start(this, 0, SCAN_QR)
        }

        requireView().findViewById<EditText>(R.id.search_field).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A search runs from three characters on. One or two characters do nothing, and
                // clearing the field reloads the full list.
                if (s.length > 2 || s.isEmpty()) {
                    searchResidents(s)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Restarting the same loader id replaces the previous query. Text of only spaces counts as
     * blank and also loads the unfiltered list.
     */
    fun searchResidents(s: Editable) {
        if (s.toString().isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("search_text", s.toString())
            activity?.supportLoaderManager?.restartLoader(100020, bundle, this@ClubHouseInListFragment)
        } else {
            activity?.supportLoaderManager?.restartLoader(100020, null, this@ClubHouseInListFragment)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loader belongs to the activity's LoaderManager, not the fragment's, so it is
        // destroyed explicitly in onDestroyView. Otherwise later results would reach callbacks
        // that use requireView after the view is gone.
        activity?.supportLoaderManager?.initLoader(100020, null, this@ClubHouseInListFragment)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(clubInBroadcastReceiver)
        activity?.supportLoaderManager?.destroyLoader(100020)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SCAN_QR) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AnalyticsHelper.getInstance().track("clubhouse_qr_checkin")
                val residentData = data.getParcelableExtra<Resident>("resident_data")
                // Setting the text fires the text watcher, so a name of three or more characters
                // runs the search. A null name clears the field and reloads the full list.
                requireView().findViewById<EditText>(R.id.search_field).setText(residentData?.name)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The progress view shown here is hidden again in onLoadFinished or onLoaderReset.
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.VISIBLE
        return if (args != null) {
            // Wrapping the term in % matches it anywhere in the text. The block/flat arguments
            // drop spaces, while the name argument keeps them.
            val searchText =  "%"+ args.getString("search_text") +"%"
            CursorLoader(requireContext(), ResidentEntry.CONTENT_URI, clubInListProjection, clubInListSearchSelection, arrayOf(
                    searchText, searchText.replace(" ", ""), searchText.replace(" ", ""),
                    searchText.replace(" ", "")
            ), null)
        } else {
            CursorLoader(requireContext(), ResidentEntry.CONTENT_URI, clubInListProjection, clubInListSelection, null, null)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE
        // Only a result with at least one row replaces the adapter's cursor; for an empty result
        // the list keeps showing its previous rows.
        if (data != null && data.moveToFirst()) {
            // The search text is set before the swap so that the rebound rows highlight the
            // current term, and the cursor that swapCursor returns is then closed.
            inListAdapter?.setSearchText(requireView().findViewById<EditText>(R.id.search_field)?.text.toString())
            inListAdapter?.swapCursor(data)?.close()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE
        // Clears the list when the loader's cursor is no longer valid.
        inListAdapter?.changeCursor(null)
    }
}
