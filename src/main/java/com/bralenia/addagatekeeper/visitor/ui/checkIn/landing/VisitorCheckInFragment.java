/*
 * Landing screen for visitor check-in. The guard selects flats in a token field and can type or
 * scan a visitor code, and the fragment passes these to a VisitorCheckInPresenter. The presenter
 * calls back through the view interface to set the adda name, refresh flat suggestions, open the
 * check-in form with flats or a visitor, or show a visitor list dialog. The dialog's choices come
 * back through the DialogActionListener methods. setUp binds the views before attaching the
 * presenter and building the adapter, because the adapter is set on the bound flat field.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.flat.ui.FlatAutoCompleteAdapter;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.dialogVisitors.VisitorListDisplayFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.VisitorCheckInFormFragment;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitorCheckInFragment extends BaseFragment implements VisitorListDisplayFragment.DialogActionListener, VisitorCheckInFlatFormView {
    @BindView(R.id.fcv_flats)
    FlatCompletionView fcvFlat;
    @BindView(R.id.et_visitor_code)
    EditText etVisitorCode;
    @BindView(R.id.tv_adda_name)
    TextView addaNameTv;

    /**
     * Created and attached in setUp and detached in onDestroyView. It also supplies the flat list
     * that the adapter shows.
     */
    private VisitorCheckInPresenter<VisitorCheckInFlatFormView> mPresenter;
    /**
     * Wraps the presenter's flat list. notifyFlatsAdapter refreshes it when the presenter asks.
     */
    private FlatAutoCompleteAdapter adapter;

    public static VisitorCheckInFragment newInstance() {
        return new VisitorCheckInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visitor_check_in_flat_form, container, false);
    }

    @Override
    protected void setUp(View view) {
        // The unbinder is handed to the base fragment. The bound fields stay null until this call
        // returns.
        setUnbinder(ButterKnife.bind(this, view));
        mPresenter = new VisitorCheckInPresenterImpl<>();
        mPresenter.onAttach(this);

        // Duplicate tokens are rejected, so each flat can be selected only once. Tapping a token
        // has no click style.
        fcvFlat.allowDuplicates(false);
        fcvFlat.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        adapter = new FlatAutoCompleteAdapter(mPresenter.getFlats());
        fcvFlat.setAdapter(adapter);
    }

    @Override
    public void setAddaName(String name) {
        addaNameTv.setText(name);
    }

    @Override
    public void notifyFlatsAdapter() {
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.landing_form)
    public void onOutsideFormClicked() {
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @OnClick(R.id.b_clear)
    public void onCancelClicked() {
        fcvFlat.clear();
        // Clears both inputs. The form-opening callbacks also call this, so coming back to this
        // screen shows empty fields.
        etVisitorCode.setText("");
    }

    @OnClick(R.id.b_next)
    public void onNextClicked() {
        // Builds a new list from the selected tokens. The null checks mean a click after the views
        // are released submits an empty list and the code "0".
        ArrayList<Flat> data = new ArrayList<>();
        if (fcvFlat != null) {
            data.addAll(fcvFlat.getObjects());
        }
        String visitorCode = etVisitorCode != null ? etVisitorCode.getText().toString() : "0";
        mPresenter.processSubmit(data, visitorCode);
        hideKeyboard();
    }

    @OnClick(R.id.iv_scan_visitor)
    public void onVisitorScanned() {
        QRCodeActivity.start(this, 1, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here. A RESULT_OK reply carrying a "visitor_data" parcel
        // goes to the presenter; every other request code goes to the superclass.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    VisitorData result = data.getParcelableExtra("visitor_data");
                    if (result != null) {
                        mPresenter.processVisitorData(result);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openVisitorCheckInForm(ArrayList<Flat> flats) {
        // Clears the inputs, then replaces this screen with the form only when the host is
        // GatekeeperLandingActivity. Under any other host the form is created but not shown.
        onCancelClicked();
        VisitorCheckInFormFragment frag = VisitorCheckInFormFragment.newInstance(flats);
        if (getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity) getActivity()).switchFragment(R.id.main_layout, frag);
        }
    }

    @Override
    public void openVisitorCheckInForm(Visitor visitor) {
        onCancelClicked();
        VisitorCheckInFormFragment frag = VisitorCheckInFormFragment.newInstance(visitor);
        if (getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity) getActivity()).switchFragment(R.id.main_layout, frag);
        }
    }

    @Override
    public void openFragmentDialog(String title, List<Visitor> visitors, boolean isResident) {
        FragmentManager fm = getChildFragmentManager();
        VisitorListDisplayFragment dialog = VisitorListDisplayFragment.newInstance(title, visitors, isResident);
        // The dialog is shown through the child fragment manager with an empty tag.
        dialog.show(fm, "");
    }

    @Override
    public void onVisitorCheckIn(Visitor visitor) {
        // Unlike openVisitorCheckInForm, this switches to the form without clearing the inputs.
        VisitorCheckInFormFragment frag = VisitorCheckInFormFragment.newInstance(visitor);
        ((GatekeeperLandingActivity) getActivity()).switchFragment(R.id.main_layout, frag);
    }

    @Override
    public void onSkipSelection() {
        // Opens the form with the selected flats only when at least one is selected. Otherwise
        // skipping does nothing.
        if (fcvFlat != null && !fcvFlat.getObjects().isEmpty()) {
            final VisitorCheckInFormFragment frag = VisitorCheckInFormFragment.newInstance(new ArrayList<Flat>(fcvFlat.getObjects()));
            ((GatekeeperLandingActivity) getActivity()).switchFragment(R.id.main_layout, frag);
        }
    }

    @Override
    public void onDialogDismissed() {
        // Dismissing the dialog clears the selected flats but leaves the visitor code as typed.
        if (fcvFlat != null) {
            fcvFlat.clear();
        }
    }
}
