/*
 * Lists the logged incidents from the content provider and opens the incident creation screen.
 * onViewCreated sets up the RecyclerView with an IncidentAdapter that starts without a cursor.
 * onActivityCreated starts a loader whose cursor goes to the adapter in onLoadFinished and is
 * cleared in onLoaderReset. The loader is registered on the activity's LoaderManager under a fixed
 * id and destroyed in onDestroyView, so each new view starts a fresh load.
 */
package com.bralenia.addagatekeeper.incidentLog

import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.incidentLog.create.CreateIncidentFragment
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration

import harsh.bralenia.database.incidentLog.IncidentLogEntry

class IncidentFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created per view with a null cursor; the loader callbacks swap the data in and out.
     */
    private var logAdapter: IncidentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incident_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpToolbar(view)
        logAdapter = IncidentAdapter(requireContext(), null)
        view.findViewById<RecyclerView>(R.id.rv_incident_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_incident_list).addItemDecoration(SpaceDecoration(view.context, ContextCompat.getColor(view.context, R.color.colorAccent), 5f))
        view.findViewById<RecyclerView>(R.id.rv_incident_list).adapter = logAdapter


        // The host activity's switchFragment does the screen change.
        view.findViewById<Button>(R.id.b_add_incident).setOnClickListener {
            (activity as GatekeeperLandingActivity).switchFragment(CreateIncidentFragment())
        }
    }

    /**
     * Runs after onViewCreated, so the adapter exists before the loader can deliver a cursor.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 100022: incident log loader id
        activity?.supportLoaderManager?.initLoader(100022, null, this)
    }

    override fun onDestroyView() {
        // The loader lives on the activity's LoaderManager, not the fragment's, so it is destroyed
        // here. Otherwise it would outlive this view and deliver cursors to an adapter from an old
        // view.
        activity?.supportLoaderManager?.destroyLoader(100022)
        super.onDestroyView()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The projection, selection and sort order are null, so every column of every row comes
        // back in the provider's default order.
        return CursorLoader(requireContext(), IncidentLogEntry.CONTENT_URI, null, null, null, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // Called with the first cursor and again each time the loader delivers a new one.
        logAdapter?.changeCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the cursor so the adapter keeps no reference to data the loader is about to close.
        logAdapter?.changeCursor(null)
    }

    /**
     * Titles the toolbar and tints the back icon with the primary text colour; pressing it pops
     * the back stack.
     */
    private fun setUpToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.title_log_book)
        val icon = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_back_icon, null)
        icon?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.colorPrimaryText), PorterDuff.Mode.SRC_IN)
        toolbar.navigationIcon = icon
        toolbar.setNavigationOnClickListener { activity?.supportFragmentManager?.popBackStack() }
    }

}
