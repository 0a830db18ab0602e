/*
 * A dialog lists visitors and lets the user pick one to check in, skip the choice, or close it.
 * newInstance packs the flat name, the list and a flag for the skip button into arguments. setUp
 * reads these back, fills a ListView through VisitorListAdapter and wires the buttons. Results
 * reach the parent fragment only if it implements DialogActionListener; that listener is captured
 * in onAttach and cleared in onDetach. Every close through dismiss also reports onDialogDismissed.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.dialogVisitors;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.apartmentaddafragments.UserInteractionAwareCallback;
import com.bralenia.addagatekeeper.baseElements.BaseDialog;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public class VisitorListDisplayFragment extends BaseDialog {
    private static final String TAG = VisitorListDisplayFragment.class.getSimpleName();

    private String flatName;
    private List<Visitor> visitorList = new ArrayList<>();
    private DialogActionListener actionListener;

    public static VisitorListDisplayFragment newInstance(String flatName, List<Visitor> visitorList, boolean showNext) {
        VisitorListDisplayFragment fragment = new VisitorListDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flat_name", flatName);
        // A Bundle holds only an ArrayList here, so any other List is first copied into a new
        // ArrayList; an ArrayList is stored as it is.
        bundle.putParcelableArrayList("visitor_list", visitorList instanceof ArrayList ? (ArrayList<? extends Parcelable>) visitorList : new ArrayList<>(visitorList));
        bundle.putBoolean("next_available", showNext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_visitor_multiple_entry, container, false);
    }

    @Override
    protected void setUp(View view) {
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
        setCancelOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        // Stays false when there are no arguments, which keeps the positive button hidden.
        boolean showNext = false;

        if (getArguments() != null) {
            flatName = getArguments().getString("flat_name");
            visitorList = getArguments().getParcelableArrayList("visitor_list");
            showNext = getArguments().getBoolean("next_available");
        }

        if (visitorList == null)
            dismissDialog(TAG);

        TextView title = view.findViewById(R.id.popup_title_tv);
        title.setText("Select Visitor");

        ListView listView = view.findViewById(R.id.visitors_list_view);
        VisitorListAdapter adapter = new VisitorListAdapter(getActivity(), visitorList);
        // With no listener, tapping a row neither reports nor closes the dialog. Otherwise the
        // chosen visitor is reported first, and dismiss then also sends onDialogDismissed.
        adapter.setListener((Visitor visitor) -> {
            if (actionListener != null) {
                actionListener.onVisitorCheckIn(visitor);
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        // The skip button is visible only when newInstance received showNext as true.
        view.findViewById(R.id.positive_btn).setVisibility(showNext ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.positive_btn).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onSkipSelection();
                dismiss();
            }
        });
        view.findViewById(R.id.dismiss_btn).setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismiss call, including those that follow a check-in or a skip. The
        // listener therefore gets onDialogDismissed after onVisitorCheckIn or onSkipSelection.
        if (actionListener != null) actionListener.onDialogDismissed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a parent fragment implementing the interface, actionListener stays
        // null. In that case only the dismiss button has any effect.
        if (getParentFragment() instanceof DialogActionListener)
            this.actionListener = (DialogActionListener) getParentFragment();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so that no callback reaches a parent the dialog has left.
        this.actionListener = null;
        super.onDetach();
    }

    public interface DialogActionListener {
        void onVisitorCheckIn(Visitor visitor);

        void onSkipSelection();

        void onDialogDismissed();
    }
}
