/*
 * Shows the visitors currently inside as a RecyclerView fed by one CursorLoader over the visitor
 * content URI. Every start or restart of that loader goes through onCreateLoader, and every result
 * goes to the adapter in onLoadFinished. The search field, a QR scan result and an outside
 * check-out all reach loadVisitors, which restarts that single loader with or without a search
 * filter. Pull to refresh runs two steps over broadcasts: a push that reports back as
 * ACTION_SMALL_SYNC, then a pull that reports back as ACTION_GET_VISITOR, after which the list
 * reloads. The adapter and the disposables container are shared by these paths, and the container
 * is cleared when the view is destroyed.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkOut;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;
import com.bralenia.addagatekeeper.receiver.RxReceiver;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.checkOut.adapter.VisitorOutAdapter;

import harsh.bralenia.database.visitor.VisitorEntry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The Visitor tab's check-out page: the visitors still inside, read from the provider through a
 * CursorLoader (so a check-in or check-out elsewhere reloads the list), with search, pull to
 * refresh from the server and QR scan. Each row checks out through VisitorOutAdapter.
 */
public class VisitorOutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both initLoader and restartLoader use this one id, so a new search replaces the running
     * query instead of adding a second loader.
     */
    private static final int VISITOR_OUT_LOADER = 10006;
    // request code of the QR scan result
    private static final int SCAN_REQUEST = 112;

    /**
     * Checked-in rows not yet checked out: a real in time, someone to visit, and sync status -1
     * (not yet synced) or 1 (synced). A check-out sets -2.
     */
    private static final String VISITORS_IN_SELECTION = "visitor.in_time != '0000-00-00 00:00:00' " +
            "AND visitor.to_visit IS NOT NULL " +
            "AND visitor.to_visit != '' " +
            "AND (visitor.sync_status = -1 OR visitor.sync_status = 1)";
    /**
     * Five placeholders, all bound to the same wrapped search text.
     */
    private static final String SEARCH_SELECTION = " AND (visitor.name LIKE ? OR visitor.mobile LIKE ? " +
            "OR visitor.flat LIKE ? OR visitor.notes LIKE ? OR visitor.vehicle_number LIKE ?)";
    /**
     * Newest check-in first, for filtered and unfiltered loads alike.
     */
    private static final String SORT_ORDER = "visitor.in_time DESC";

    /**
     * Created once in onCreate, so it outlives view recreation; setUp attaches it to each new
     * RecyclerView.
     */
    private VisitorOutAdapter visitorOutAdapter;
    /**
     * Holds the reason query and the broadcast waits of a refresh. clear() in onDestroyView,
     * unlike dispose(), leaves the container usable when a rebuilt view adds new subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VisitorOutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no cursor; rows arrive with the first onLoadFinished.
        visitorOutAdapter = new VisitorOutAdapter(this, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_visitor_out, container, false);
    }

    @Override
    protected void setUp(View view) {
        // The shared layout's back button is hidden on this page; the null check lets layouts
        // without one pass.
        ImageView backButton = view.findViewById(R.id.back_btn);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.general_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceDecoration(view.getContext(),
                ContextCompat.getColor(view.getContext(), R.color.gray_divider), 5f));
        recyclerView.setAdapter(visitorOutAdapter);

        EditText searchField = view.findViewById(R.id.search_field);
        searchField.setHint(R.string.search_phone);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches from the third character on; clearing the field shows every visitor in.
                if (s.length() > 2 || s.length() == 0) {
                    // Example: typing 9, 98, 987 restarts the loader only at 987. Deleting back to
                    // 98 keeps the 987 results on screen until the field is emptied.
                    loadVisitors(s.toString());
                }
            }
        });

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_out_visitor);
        // The spinner the swipe starts is turned off by stopRefreshing, or directly when offline.
        refreshLayout.setOnRefreshListener(this::refreshVisitors);

        ImageView scanButton = view.findViewById(R.id.scan_btn);
        if (scanButton != null) {
            // scan type 1 = visitor to check out
            scanButton.setOnClickListener(v -> QRCodeActivity.start(this, 1, SCAN_REQUEST));
        }

        // Reasons and visitors load independently; the notifyDataSetChanged in loadReasons rebinds
        // rows that are already shown, so either may arrive first.
        loadReasons();
        // initLoader reuses a loader that already has this id and redelivers its last cursor, so a
        // rebuilt view does not query again. A new first load has no args and is unfiltered.
        LoaderManager.getInstance(this).initLoader(VISITOR_OUT_LOADER, null, this);
    }

    /**
     * The reasons give each category its allowed time, which colours the in-time of each row.
     */
    private void loadReasons() {
        // The query runs on the io scheduler and the adapter is touched only on the main thread; a
        // failure is only logged.
        disposables.add(GatekeeperApplication.getInstance().getReasonRepository().getReasonDataList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reasons -> {
                    visitorOutAdapter.setReasons(reasons);
                    visitorOutAdapter.notifyDataSetChanged();
                }, Timber::e));
    }

    private void loadVisitors(String searchText) {
        // null args is what onCreateLoader reads as the unfiltered query.
        Bundle args = null;
        // Blank text such as three spaces counts as no search. Other text is kept untrimmed, so "
        // 98" also matches the leading space.
        if (!TextUtils.isEmpty(searchText) && !searchText.trim().isEmpty()) {
            args = new Bundle();
            args.putString("search_text", searchText);
        }
        // restartLoader drops the current query and builds a new one through onCreateLoader, even
        // when the text has not changed.
        LoaderManager.getInstance(this).restartLoader(VISITOR_OUT_LOADER, args, this);
    }

    private String getSearchText() {
        // Returns "" once the view is gone, which loadVisitors treats as unfiltered.
        View view = getView();
        EditText searchField = view == null ? null : view.findViewById(R.id.search_field);
        return searchField == null ? "" : searchField.getText().toString();
    }

    /**
     * Sends the local changes first and then pulls the visitors other gates checked in; the list
     * reloads from the provider when the pull has been stored.
     */
    private void refreshVisitors() {
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_out_visitor);
        // When offline, no sync is attempted; the spinner stops and a dialog is shown instead.
        if (!NetworkUtils.isConnected(getActivity())) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            Utilities.showNetworkNotAvailableDialog(getActivity());
            return;
        }
        AnalyticsHelper.getInstance().track("visitor_sync");
        // The receiver subscribes before the sync starts, so a fast completion broadcast cannot be
        // missed; take(1) disposes it after the first ACTION_SMALL_SYNC.
        disposables.add(RxReceiver.receives(GatekeeperApplication.getInstance(), new IntentFilter("ACTION_SMALL_SYNC"))
                .take(1)
                .subscribe(intent -> {
                    Bundle extras = intent.getExtras();
                    // An "error" extra ends the refresh and shows its message; any other
                    // ACTION_SMALL_SYNC broadcast moves on to the pull.
                    if (extras != null && extras.containsKey("error")) {
                        stopRefreshing();
                        if (getView() != null) {
                            Utilities.snackBar(getView(), extras.getString("error"),
                                    ContextCompat.getColor(requireContext(), R.color.error_red));
                        }
                    } else {
                        fetchVisitors();
                    }
                }, Timber::e));
        try {
            // The action string passed here is the one the receiver above listens for.
            if (!VisitorRequestHelper.syncWithServer(GatekeeperApplication.getInstance(), PreferenceHelper.getInstance(),
                    GatekeeperApplication.getInstance().getContentResolver(), 0, "ACTION_SMALL_SYNC", 1019)) {
                // Nothing to send: go straight to the pull.
                fetchVisitors();
            }
        } catch (Exception e) {
            // Any exception from the sync call ends the refresh without a pull.
            Timber.e(e);
            stopRefreshing();
        }
    }

    private void fetchVisitors() {
        // Subscribes before sending the request, as refreshVisitors does, but here it waits for
        // ACTION_GET_VISITOR.
        disposables.add(RxReceiver.receives(GatekeeperApplication.getInstance(), new IntentFilter("ACTION_GET_VISITOR"))
                .take(1)
                .subscribe(intent -> {
                    stopRefreshing();
                    // Reloads with the text currently in the field, so the active filter survives
                    // the refresh.
                    loadVisitors(getSearchText());
                }, Timber::e));
        // false means no request was started and no broadcast will come, so the spinner stops
        // here.
        if (!VisitorRequestHelper.fetchVisitorFromServer(GatekeeperApplication.getInstance())) {
            stopRefreshing();
        }
    }

    private void stopRefreshing() {
        View view = getView();
        // Null-safe, because it is reached from asynchronous callbacks as well as directly.
        SwipeRefreshLayout refreshLayout = view == null ? null : view.findViewById(R.id.refresh_out_visitor);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the scan this fragment launched is handled here; other request codes go to
        // BaseFragment.
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Visitor visitor = data.getParcelableExtra("visitor_data");
                // A scanned visitor still inside is found by mobile number in the search field.
                if (visitor != null && !TextUtils.isEmpty(visitor.getTimeIn())
                        && !"0000-00-00 00:00:00".equals(visitor.getTimeIn()) && getView() != null) {
                    // setText fires the TextWatcher. A ten-digit mobile is longer than 2
                    // characters, so the loader restarts filtered on that number.
                    EditText searchField = getView().findViewById(R.id.search_field);
                    searchField.setText(visitor.getMobile());
                    AnalyticsHelper.getInstance().track("visitor_qr_checkout");
                } else if (visitor == null) {
                    Utilities.snackBar(requireActivity().findViewById(android.R.id.content), "No Visitor Found",
                            ContextCompat.getColor(requireContext(), R.color.error_red));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by GatekeeperLandingActivity; action 2 = a visitor was checked out. The list is
     * loaded again with the text now in the search field.
     */
    public void onActionPerformed(int action, Object data) {
        // isAdded keeps the LoaderManager and view lookups from running while the fragment is
        // detached; other actions are ignored.
        if (action == 2 && data instanceof Visitor && isAdded()) {
            loadVisitors(getSearchText());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Shows the progress view before the query; onLoadFinished hides it again.
        View view = getView();
        if (view != null) {
            LinearLayout loader = view.findViewById(R.id.loader);
            if (loader != null) {
                loader.setVisibility(View.VISIBLE);
            }
        }
        if (args != null) {
            // Example: "987" becomes "%987%" and is bound to all five placeholders, so a row
            // matches when its name, mobile, flat, notes or vehicle_number contains 987. Because
            // the text is bound as an argument it stays out of the SQL text, but a typed % or _
            // still acts as a LIKE wildcard.
            String searchText = "%" + args.getString("search_text") + "%";
            return new CursorLoader(requireContext(), VisitorEntry.CONTENT_URI, null,
                    VISITORS_IN_SELECTION + SEARCH_SELECTION,
                    new String[]{searchText, searchText, searchText, searchText, searchText}, SORT_ORDER);
        }
        // No search: every visitor inside, newest first.
        return new CursorLoader(requireContext(), VisitorEntry.CONTENT_URI, null,
                VISITORS_IN_SELECTION, null, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        View view = getView();
        if (view != null) {
            // Hidden for every result, including an empty cursor.
            LinearLayout loaderView = view.findViewById(R.id.loader);
            if (loaderView != null) {
                loaderView.setVisibility(View.GONE);
            }
        }
        // The adapter gets the query before the rows, so matches are highlighted as they bind.
        // The loader owns its cursors, so the one swapped out is not closed here.
        visitorOutAdapter.setSearchText(getSearchText());
        visitorOutAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter must stop reading it.
        visitorOutAdapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so that pending broadcast waits and the reason query are disposed
        // before their callbacks could reach a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }
}
