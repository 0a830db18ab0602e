/*
 * Feeds a list of Company entries to a grid, showing each one as a CompanyGridCard with its image.
 * A tap on a card is reported to the OnCompanyItemSelected callback. The list is used as passed
 * in, so its size and order define the grid.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {

    private final Context context;
    ArrayList<Company> companyArrayList;
    private final OnCompanyItemSelected onCompanyItemSelected;
    private final Company selectedCompany;
    private final int selectedPos = -1;

    public CompanyAdapter(Context context, ArrayList<Company> companyArrayList,
                          OnCompanyItemSelected onCompanyItemSelected, Company company) {
        this.context = context;
        this.companyArrayList = companyArrayList;
        this.onCompanyItemSelected = onCompanyItemSelected;
        this.selectedCompany = company;
    }

    @Override
    public int getCount() {
        return companyArrayList.size();
    }

    /**
     * Callers get the tapped Company through the callback, not through getItem or getItemId.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyGridCard companyGridCard;
        // A recycled card is reused; a new one is built only when the grid passes no view.
        if (convertView == null) {
            companyGridCard = new CompanyGridCard(context);
        } else {
            companyGridCard = (CompanyGridCard) convertView;
        }

        final Company company = companyArrayList.get(position);
        companyGridCard.setCompanyImage(company.getImage());

        // The listener is replaced on every bind, so a recycled card reports the company at its
        // current position and not the one it showed before.
        companyGridCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback, a tap only toggles the card's own checked state, which
                // CompanyGridCard.performClick does before this listener runs.
                if (onCompanyItemSelected != null) {
                    onCompanyItemSelected.onCompanyItemSelected(company);
                }
            }
        });

        return companyGridCard;
    }

    public interface OnCompanyItemSelected {
        void onCompanyItemSelected(Company company);
    }
}
