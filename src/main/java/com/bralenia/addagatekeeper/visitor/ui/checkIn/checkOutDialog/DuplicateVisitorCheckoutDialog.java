/*
 * Dialog that lists the visitors currently checked in under one mobile number so the guard can
 * check each one out. The number comes in through newInstance arguments, and setUp hands it to a
 * presenter that queries the visitor repository. Results land in a list that is shared with
 * VisitorListAdapter. When the adapter empties that list it posts an EventBus event, and the
 * dialog closes on that event. It also closes when the presenter finds no visitors or hits an
 * error.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.apartmentaddafragments.UserInteractionAwareCallback;
import com.bralenia.addagatekeeper.baseElements.BaseDialog;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuplicateVisitorCheckoutDialog extends BaseDialog implements DuplicateVisitorDialogView {
    DuplicateVisitorDialogPresenter<DuplicateVisitorDialogView> mPresenter;

    /**
     * Starts empty, so a missing argument reads as an empty number.
     */
    String visitorNumber = "";

    @BindView(R.id.rv_visitors)
    RecyclerView rvVisitors;

    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    List<Visitor> duplicateVisitors;

    VisitorListAdapter visitorAdapter;

    public static DuplicateVisitorCheckoutDialog newInstance(String visitorNumber) {

        Bundle args = new Bundle();
        // The "visitor_number" key must match the key read in setUp.
        args.putString("visitor_number", visitorNumber);
        DuplicateVisitorCheckoutDialog fragment = new DuplicateVisitorCheckoutDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.duplicate_visitors_checkout, container, false);
    }

    @Override
    public void onDestroy() {
        // The presenter and the EventBus registration are released here; both are set up in setUp.
        mPresenter.onDetach();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setUp(View view) {
        // Registration must come before any row can be removed, or the "all checked out" event
        // would be missed.
        EventBus.getDefault().register(this);
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
        setCancelOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // Wraps the window callback so that touches in the dialog go through
        // UserInteractionAwareCallback.
        if (window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        if(getArguments() != null) {
            visitorNumber =  getArguments().getString("visitor_number", "");
        }
        // dismissDialog does not return from setUp, so the steps below still run.
        if(TextUtils.isEmpty(visitorNumber)) {
            dismissDialog();
        }
        duplicateVisitors = new ArrayList<>();
        // Results are observed on the Android main thread, so populateVisitors and dismissDialog
        // run on the UI thread.
        mPresenter = new DuplicateVisitorDialogPresenterImpl<>(GatekeeperApplication.getInstance().getVisitorRepository(),
                AndroidSchedulers.mainThread());
        mPresenter.onAttach(this);
        rvVisitors.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        rvVisitors.addItemDecoration(new SpaceDecoration(view.getContext(), ContextCompat.getColor(view.getContext(), R.color.gray_light), 1.0F));
        // The adapter gets duplicateVisitors itself, so later changes to this list show up in the
        // adapter.
        visitorAdapter = new VisitorListAdapter(duplicateVisitors);
        rvVisitors.setAdapter(visitorAdapter);
        mPresenter.loadVisitor(getMobileNumber());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllVisitorCheckedOut(VisitorListAdapter.EventDuplicateVisitorRemoved visitorRemoved) {
        if(visitorRemoved.isCleaned) dismissDialog();
    }

    public void show(FragmentManager fragmentManager) {
        // Show and dismiss use the same tag string.
        super.show(fragmentManager, "DuplicateVisitorCheckoutDialog");
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog("DuplicateVisitorCheckoutDialog");
    }

    public String getMobileNumber() {
        return this.visitorNumber;
    }

    @Override
    public void populateVisitors(List<Visitor> visitors) {
        duplicateVisitors.clear();
        duplicateVisitors.addAll(visitors);
        visitorAdapter.notifyDataSetChanged();
    }
}
