/*
 * Shows move-out rows from MoveInOutEntry.CONTENT_URI whose requested_status is 2. A CursorLoader
 * on the activity's loader manager loads them into MoveOutAdapter. Pulling to refresh enqueues
 * FetchMoveOutsService when online, and the spinner stops on the service's local broadcast or on
 * the next load result. The adapter lasts as long as the fragment, while the receiver and loader
 * are set up with the view and released in onDestroyView.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.moveInOut.service.FetchMoveOutsService
import harsh.bralenia.database.moveInOut.MoveInOutEntry

class MoveOutListFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        private val LOG_TAG = MoveOutListFragment::class.java.simpleName
    }

    /**
     * Loader id used by both initLoader and destroyLoader. The loader lives in the activity's
     * supportLoaderManager, not the fragment's, so this id must differ from every other loader id
     * that activity uses.
     */
    private val LOADER_MOVE_OUT = 100010

    private var mMoveOutRecyclerView: RecyclerView? = null
    private var moveOutAdapter: MoveOutAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Progress view from R.id.loader, not a data loader; it is hidden once a load finishes or is
     * reset.
     */
    private var mLoader: LinearLayout? = null

    /**
     * Raw SQL with no selection arguments. Rows written by MoveOutServerData.getContentValue carry
     * requested_status 2, so fetched move-outs match this filter.
     */
    private val moveOutSelection = "move_in_out.requested_status = 2"
    /**
     * Only these seven columns are queried, so columns such as date, vehicle and sync_status that
     * Cursor.getMoveOutData reads are absent from this cursor.
     */
    private val moveOutProjection = arrayOf(
        "_id", "server_id",
        "flat_id", "flat_name",
        "resident_id", "resident_name",
        "image_url"
    )
    private val moveOutSortOrder = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance with no cursor, so the same adapter is reattached each
        // time the view is rebuilt.
        moveOutAdapter = MoveOutAdapter(this, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_general_list, container, false)
        view.findViewById<CardView>(R.id.search_card).visibility = View.GONE

        // Paired with the unregister in onDestroyView. The receiver property is already set here
        // because property initialisers run when the fragment is constructed.
        LocalBroadcastManager.getInstance(inflater.context).registerReceiver(
                fetchBroadcastReceiver, IntentFilter(FetchMoveOutsService.intentFilter))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mMoveOutRecyclerView = view.findViewById<RecyclerView>(R.id.general_list)
        mMoveOutRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mMoveOutRecyclerView?.addItemDecoration(
                SpaceDecoration(
                        view.context,
                        ContextCompat.getColor(view.context, R.color.white),
                        5F
                )
        )
        mMoveOutRecyclerView?.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.general_list)?.adapter = moveOutAdapter

        mLoader = view.findViewById<LinearLayout>(R.id.loader)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_out_visitor)
        refreshLayout?.setOnRefreshListener {
            if (NetworkUtils.isConnected(activity)) {
                FetchMoveOutsService.enqueueWork(
                        requireContext(),
                        Intent(activity, FetchMoveOutsService::class.java)
                )
                refreshLayout?.isRefreshing = true
            } else {
                Utilities.showNetworkNotAvailableDialog(activity)
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses a live loader with this id if the activity already has one, and
        // otherwise calls onCreateLoader; either way the rows arrive in onLoadFinished.
        activity?.supportLoaderManager?.initLoader(LOADER_MOVE_OUT, null, this)
    }

    override fun onDestroyView() {
        // The cursor is detached from the adapter before the loader that produced it is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(fetchBroadcastReceiver)
        moveOutAdapter?.changeCursor(null)
        activity?.supportLoaderManager?.destroyLoader(LOADER_MOVE_OUT)
        super.onDestroyView()
    }

    private val fetchBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshLayout?.isRefreshing = false
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
                requireContext(),
                MoveInOutEntry.CONTENT_URI,
                moveOutProjection,
                moveOutSelection,
                null,
                moveOutSortOrder
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        mLoader?.visibility = View.GONE
        refreshLayout?.isRefreshing = false
        // Progress and spinner are already cleared, so they stop even on an empty result. A null
        // or empty cursor returns without a swap, and the adapter keeps the cursor it had;
        // otherwise moveToFirst leaves the cursor at row 0.
        if (cursor == null || !cursor.moveToFirst()) {
            return
        }
        // Whatever swapCursor returns is closed here.
        moveOutAdapter?.swapCursor(cursor)?.close()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // The loader's cursor is about to become unusable, so the adapter drops it and the
        // progress indicators are cleared.
        moveOutAdapter?.changeCursor(null)
        refreshLayout?.isRefreshing = false
        mLoader?.visibility = View.GONE
    }
}
