/*
 * Lists parcels awaiting collection from a cursor loader over the parcel content provider, and
 * opens a collect dialog for a tapped parcel. The adapter and the loader are both set up in
 * onCreate, before any view exists. Each change to the search field restarts the loader, with or
 * without a search bundle, and onLoadFinished swaps every non-empty cursor into the adapter.
 * Pull-to-refresh sends a network request for pending parcels rather than restarting the loader,
 * and its spinner is stopped in onLoadFinished, or at once when offline.
 */
package com.bralenia.addagatekeeper.parcel.ui.collect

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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.parcel.ParcelCollectDialog
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.bralenia.addagatekeeper.service.NetworkService

import harsh.bralenia.database.parcel.ParcelEntry

import timber.log.Timber

class CollectParcelFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private lateinit var parcelListAdapter: CollectParcelListAdapter

    companion object {
        const val PARCEL_COLLECT_LOADER_ID = 10005

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, so the same adapter and its cursor survive
        // view recreation; it starts with no cursor until the loader delivers one.
        parcelListAdapter = CollectParcelListAdapter(this, null)
        parcelListAdapter.onParcelCheckedOut = object : CollectParcelListAdapter.OnParcelCheckedOut {
            override fun parcelCheckedOut(parcel: Parcel) {
                val searchText = requireView().findViewById<EditText>(R.id.search_field).text.toString()
                val otp = if (searchText.isNotEmpty()) {
                    // Only an OTP exactly equal to the whole search text is passed on: with OTPs
                    // "1234" and "5678", typing "1234" gives "1234", while "123" or a blank field
                    // gives an empty string.
                    parcel.getOtps().find { it.equals(searchText) } ?: ""
                } else {
                    ""
                }
                Timber.d("otp = $otp")
                ParcelCollectDialog().setParcel(parcel).setOtp(otp).show(childFragmentManager, "collect_dialog")
            }
        }
        // With null args, onCreateLoader queries every parcel row.
        LoaderManager.getInstance(this).initLoader(PARCEL_COLLECT_LOADER_ID, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parcel_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        // Shows the placeholder at once; showMsg blanks the text again if the adapter already has
        // rows, as after the view is recreated.
        showMsg("No Data")
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, R.color.grey_f0), 5f))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = parcelListAdapter

        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply {
            setOnRefreshListener {
                // The spinner stays on only when connected; offline, the dialog is shown and the
                // spinner is switched off so it does not hang.
                if (NetworkUtils.isConnected(activity)) {
                    view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true
                    getParcelUpdate(0)
                } else {
                    Utilities.showNetworkNotAvailableDialog(activity)
                    view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                }
            }
        }

        requireView().findViewById<EditText>(R.id.search_field).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // One or two characters trigger no query, so the list keeps its previous results;
                // clearing the field restarts the loader without a filter.
                if (editable.length > 2 || editable.isEmpty()) {
                    searchParcel(editable.toString())
                }
            }

        })
    }

    override fun onDestroy() {
        // Destroying the loader triggers onLoaderReset, which clears the adapter's cursor before
        // the fragment goes away.
        LoaderManager.getInstance(this).destroyLoader(PARCEL_COLLECT_LOADER_ID)
        super.onDestroy()
    }

    private fun showMsg(msg: String) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.msg_field).text = if (parcelListAdapter.itemCount > 0) "" else msg
        // The message text appears only when the list is empty, but the container's visibility
        // depends on msg alone, so a blank msg hides it.
        requireView().findViewById<LinearLayout>(R.id.loader).visibility = if (msg.isNotBlank()) View.VISIBLE else View.GONE
    }


    private fun searchParcel(query: String) {
        if (query.isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("search_text", query)
            // restartLoader drops the running query and calls onCreateLoader with the new bundle,
            // so each accepted keystroke replaces the previous search.
            LoaderManager.getInstance(this).restartLoader(PARCEL_COLLECT_LOADER_ID, bundle, this)
        } else {
            LoaderManager.getInstance(this).restartLoader(PARCEL_COLLECT_LOADER_ID, null, this)
        }
    }

    private fun getParcelUpdate(offset: Int) {
        val params = HashMap<String, String>()
        params["offset"] = offset.toString()
        // The offset goes out as a string parameter; the refresh always passes 0.
        NetworkService.request(activity, UrlHelper.getInstance().getAllPendingParcels, params, 1025, "get_all_pending_parcels")
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return if (args != null) {
            // For the OTP pattern, a query shorter than 4 is padded with spaces, e.g. "123"
            // becomes "%\"otp\":\"123 %"; the flat-name patterns use it unpadded.
            val query = args.getString("search_text", "")
            // Matches the flat name with or without dashes, or an OTP stored in the owner OTP JSON
            CursorLoader(requireContext(), ParcelEntry.CONTENT_URI,
                    null,
                    "parcel.flat_name LIKE ? OR REPLACE(flat_name,'-','') LIKE ? OR parcel.owner_otps LIKE ? ",
                    arrayOf("%$query%", "%$query%", "%\"otp\":\"${query.padEnd(4, ' ')}%"),
                    null)
        } else {
            CursorLoader(requireContext(), ParcelEntry.CONTENT_URI, null, null, null, null)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        parcelListAdapter.changeCursor(null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
        // moveToFirst also tests for emptiness: a null or zero-row cursor is never swapped in.
        if (data != null && data.moveToFirst()) {
            requireView().findViewById<LinearLayout>(R.id.loader).visibility = View.GONE
            // The cursor returned by swapCursor is closed here, while data itself stays owned by
            // the loader.
            parcelListAdapter.swapCursor(data)?.close()
        } else {
            showMsg("No Data")
        }
    }
}
