/*
 * Shows the companies in a dialog grid and hands the chosen one back to the parent fragment,
 * together with the visitor reason the dialog was opened with, then closes. newInstance packs the
 * reason, the selected company and the list into arguments, and onCreate reads them back.
 * onViewCreated binds the buttons and builds a CompanyAdapter that reports card taps to this
 * fragment. Tapping "add new" reports an empty Company instead of one from the list. The parent
 * fragment receives every result through OnCompanySelected.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.R;

import java.util.ArrayList;

public class CompanyDialogFragment extends DialogFragment implements
        CompanyAdapter.OnCompanyItemSelected {

    @BindView(R.id.addNewCompanyButton)
    Button addNewCompanyButton;
    @BindView(R.id.buttonClose)
    ImageView buttonClose;
    private OnCompanySelected onCompanySelected;
    private ArrayList<Company> companyArrayList;
    private String visitorReason;
    private Company selectedCompany;
    private CompanyAdapter.OnCompanyItemSelected onCompanyItemSelected;

    public CompanyDialogFragment() {
    }

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static CompanyDialogFragment newInstance(String visitorReason, Company company,
                                                    ArrayList<Company> companiesList) {
        CompanyDialogFragment fragment = new CompanyDialogFragment();
        Bundle args = new Bundle();
        args.putString("visitor_reason", visitorReason);
        args.putParcelable("selected_company", company);
        args.putParcelableArrayList("sorted_companies", companiesList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onCompanyItemSelected = this;
        // The dialog must be shown from a fragment that implements OnCompanySelected; any other
        // parent makes this cast throw a ClassCastException.
        onCompanySelected = (OnCompanySelected) getParentFragment();
    }

    @Override
    public void onDetach() {
        // Only the adapter callback is cleared here; onCompanySelected keeps its value.
        onCompanyItemSelected = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.bralenia.addagatekeeper.R.style.Widget_AppCompat_AppBarView);
        if (getArguments() != null) {
            visitorReason = getArguments().getString("visitor_reason");
            selectedCompany = getArguments().getParcelable("selected_company");
            companyArrayList = getArguments().getParcelableArrayList("sorted_companies");
            // A missing list becomes an empty one, so the adapter's getCount returns zero instead
            // of hitting a null list.
            if (companyArrayList == null)
                companyArrayList = new ArrayList<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_companies, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding also installs the click handlers for the add-new and close buttons, through
        // CompanyDialogFragment_ViewBinding.
        ButterKnife.bind(this, view);
        initGridViewAdapter(view);
    }

    @OnClick(R.id.addNewCompanyButton)
    public void onAddNewCompanyClicked() {
        // The empty Company has a blank name, image and category, which the parent receives in
        // place of a listed company.
        onCompanySelected.onCompanyItemSelected(new Company(), visitorReason);
        dismiss();
    }

    @OnClick(R.id.buttonClose)
    public void onCloseDialogClicked() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onCompanyItemSelected is this fragment, set in onAttach, so card taps come back to the
     * onCompanyItemSelected override below.
     */
    private void initGridViewAdapter(View view) {
        GridView gridView = view.findViewById(R.id.companyGridView);
        CompanyAdapter companyAdapter = new CompanyAdapter(getContext(), companyArrayList,
                onCompanyItemSelected, selectedCompany);
        gridView.setAdapter(companyAdapter);
    }

    @Override
    public void onCompanyItemSelected(Company company) {
        onCompanySelected.onCompanyItemSelected(company, visitorReason);
        dismiss();
    }

    public interface OnCompanySelected {
        void onCompanyItemSelected(Company company, String reason);
    }
}
