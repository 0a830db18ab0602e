/*
 * Shows a searchable list of residents read from the resident content provider, and opens an ID
 * card for a resident or family member returned by a QR scan. onCreateView wires the views, an
 * adapter with no cursor and a text watcher. onActivityCreated then starts the loader. Each
 * qualifying edit restarts the loader, with or without a search bundle, and onCreateLoader turns
 * that into a filtered or unfiltered CursorLoader whose result onLoadFinished hands to the
 * adapter. The loader lives on the activity's LoaderManager, so onDestroyView must detach the
 * cursor and destroy it.
 */
package com.bralenia.addagatekeeper.directory.resident.ui

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.LoaderManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bralenia.addagatekeeper.Pojo.response.FamilyMember
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.MixpanelEventBuilder
import com.bralenia.addagatekeeper.apartmentaddafragments.IdCardFragment
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.directory.resident.ui.adapter.ResidentsAdapter
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration

import harsh.bralenia.database.resident.ResidentEntry

import kotlinx.android.synthetic.main.visitor_list_fragment.view.*

class DirectoryListFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private var lstResident: RecyclerView? = null
    private var mLoader: LinearLayout? = null
    private var mSearchText: EditText? = null
    private var visQRCode: ImageView? = null
    private var lllayoutListView: FrameLayout? = null
    private var residentsAdapter: ResidentsAdapter? = null
    private var preferenceHelper: PreferenceHelper? = null
    // The first entry, "_id", also serves as the sort order in onCreateLoader.
    private val residentProjection: Array<out String>? = arrayOf("_id", "name", "block", "flat", "owner_image", "mobile_1", "mobile_2", "status", "phone", "vehicle")
    // Holds eight placeholders, filled positionally by the eight arguments built in
    // onCreateLoader. The last three match block and flat joined by a space, a hyphen or nothing.
    // Their argument has spaces stripped, so typing "A 101" sends "%A101%", which matches the
    // joined form "A101".
    private val searchSelection = "resident.name LIKE ? " +
            "OR resident.flat LIKE ? " +
            "OR resident.vehicle LIKE ? " +
            "OR resident.mobile_1 LIKE ? " +
            "OR resident.mobile_2 LIKE ? " +
            "OR (resident.block || ' ' || resident.flat) LIKE ? " +
            "OR (resident.block || '-' || resident.flat) LIKE ? " +
            "OR (resident.block || '' || resident.flat) LIKE ? "


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.visitor_list_fragment, container, false)
        // Reads the "app_paid" flag that decides whether the scan button is shown.
        preferenceHelper = PreferenceHelper(activity)

        view.back_btn.visibility = View.GONE

        lstResident = view.findViewById<View>(R.id.general_list) as RecyclerView
        mLoader = view.findViewById<View>(R.id.loader) as LinearLayout
        mSearchText = view.findViewById<View>(R.id.search_field) as EditText
        lllayoutListView = view.findViewById<View>(R.id.lllayoutListView) as FrameLayout
        visQRCode = view.findViewById<View>(R.id.scan_btn) as ImageView
        // The QR scan button is only offered on paid apps
        visQRCode?.visibility = if (preferenceHelper?.getInt("app_paid", 0) == 1) View.VISIBLE else View.GONE
        visQRCode?.setOnClickListener {
            // Starts the scan with request code SCAN_QR, so the result comes back through
            // onActivityResult below.
            QRCodeActivity.start(this@DirectoryListFragment, 0, SCAN_QR)
            MixpanelEventBuilder().property("Time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)).track("Resident Id Card Scanned")
        }

        lstResident?.layoutManager = LinearLayoutManager(activity)
        lstResident?.addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, R.color.background_color), 5f))

        // Starts with no cursor; rows appear only after onLoadFinished swaps one in.
        residentsAdapter = ResidentsAdapter(activity, null)
        lstResident?.adapter = residentsAdapter
        mSearchText?.setHint(R.string.msg_resident_hint)

        mSearchText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Searches only from three characters upward, or when the field is cleared so the
                // full list returns. One or two characters leave the current results untouched.
                if (editable.length > 2 || editable.isEmpty())
                    searchResidents(editable)
            }
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the activity's LoaderManager with RESIDENT_LOADER; null args means the first load
        // is unfiltered.
        activity?.supportLoaderManager?.initLoader(RESIDENT_LOADER, null, this)
    }

    fun searchResidents(editable: Editable) {
        // Whitespace-only text counts as empty and restarts with null args, giving the full list.
        // Other text travels under "search_text", the key onCreateLoader reads.
        if (editable.toString().isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("search_text", editable.toString())

            activity?.supportLoaderManager?.restartLoader(RESIDENT_LOADER, bundle, this)
            MixpanelEventBuilder().property("Value", editable.toString())
                    .track("Resident Searched")
        } else
            activity?.supportLoaderManager?.restartLoader(RESIDENT_LOADER, null, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loader belongs to the activity and outlives this view. The cursor is released and
        // the loader destroyed so no later load is delivered to a fragment without views.
        residentsAdapter?.changeCursor(null)
        activity?.supportLoaderManager?.destroyLoader(RESIDENT_LOADER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code goes to the superclass. A cancelled scan or missing data does
        // nothing. When both extras are present, "resident_data" wins.
        if (requestCode == SCAN_QR) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra("resident_data")) {
                    val resident = data.getParcelableExtra<Resident>("resident_data")
                    showResidentID(resident)
                } else if (data.hasExtra("family_data")) {
                    val familyMember = data.getParcelableExtra<FamilyMember>("family_data")
                    showFamilyMemberID(familyMember)
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    // The cast requires the host to be GatekeeperLandingActivity, or it throws ClassCastException.
    // The card reads the resident under the same "resident_data" key.
    private fun showResidentID(resident: Resident) {
        val idCardFragment = IdCardFragment()
        val bundle = Bundle()
        bundle.putParcelable("resident_data", resident)
        idCardFragment.arguments = bundle
        (this.activity as GatekeeperLandingActivity).switchFragment(R.id.resident_holder, idCardFragment)
    }

    // Mirrors showResidentID but passes the member under "family_data".
    private fun showFamilyMemberID(familyMember: FamilyMember) {
        val idCardFragment = IdCardFragment()
        val bundle = Bundle()
        bundle.putParcelable("family_data", familyMember)
        idCardFragment.arguments = bundle
        (this.activity as GatekeeperLandingActivity).switchFragment(R.id.resident_holder, idCardFragment)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Shows the progress view for each new load; onLoadFinished and onLoaderReset hide it
        // again.
        mLoader?.visibility = View.VISIBLE
        val sortOrder = residentProjection?.get(0)
        val argSelection: String?
        if (args != null) {
            // Wraps the text for a substring match, so "john" becomes "%john%" for the name, flat,
            // vehicle and mobile placeholders.
            argSelection = "%" + args.getString("search_text") + "%"
            return CursorLoader(activity!!,
                    ResidentEntry.CONTENT_URI,
                    residentProjection,
                    searchSelection, arrayOf(argSelection, argSelection, argSelection, argSelection,
                    argSelection, argSelection.replace(Regex(" "), ""), argSelection.replace(Regex(" "), ""), argSelection.replace(Regex(" "), "")),
                    sortOrder)
        } else {
            return CursorLoader(activity!!,
                    ResidentEntry.CONTENT_URI,
                    residentProjection,
                    null,
                    null,
                    sortOrder)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        mLoader?.visibility = View.GONE
        if (cursor != null && cursor.moveToFirst()) {
            if (residentsAdapter != null) {
                // Sets the adapter's search text before the swap, so rows bound from the new
                // cursor see the current query.
                residentsAdapter?.searchText = mSearchText?.text.toString()
            }

            // Closes the cursor returned by swapCursor once the new one is in place.
            residentsAdapter?.swapCursor(cursor)?.close()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Called when the loader's data becomes invalid; the adapter drops the cursor so it is not
        // read afterwards.
        residentsAdapter?.changeCursor(null)
        mLoader?.visibility = View.GONE
    }

    companion object {
        /**
         * RESIDENT_LOADER identifies this loader on the activity's shared LoaderManager; SCAN_QR
         * is the request code matched in onActivityResult.
         */
        private val RESIDENT_LOADER = 10008
        private val SCAN_QR = 1
    }
}
