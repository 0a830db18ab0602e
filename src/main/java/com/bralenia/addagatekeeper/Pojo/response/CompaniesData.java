/*
 * Groups companies by visit reason and finds one whose name contains the visitor's notes.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import com.bralenia.addagatekeeper.visitor.ui.company.Company;

import java.util.ArrayList;

public class CompaniesData {

    ArrayList<Company> Delivery,Cab,Food,Services;

    /**
     * Matching is exact and case-sensitive, and "Home Service" maps to Services. An unknown reason
     * gives a new empty list, while a known reason returns its list as stored, which may be null.
     */
    public ArrayList<Company> getCompaniesData(String visitorReason) {
        switch (visitorReason) {
            case "Delivery":
                return Delivery;
            case "Cab":
                return Cab;
            case "Food":
                return Food;
            case "Home Service":
                return Services;
            default:
                return new ArrayList<>();
        }
    }

    private Company getCompanyWithMatchingName(String visitorNotes,ArrayList<Company> companies){
        Company company = new Company();
        for(Company comp:companies){
            // A later match overwrites an earlier one. With notes "ab" and names "Abc" then "Tab",
            // the result is "Tab". If nothing matches, a blank Company is returned.
            if(comp.getCompanyName().toLowerCase().contains(visitorNotes.toLowerCase()))
                company=comp;
        }
        return company;
    }

    public Company checkIfAnyCompanyExistsSimilarToNotes(String visitorNotes, String visitorReason) {
        if(visitorNotes.isEmpty()){
            return new Company();
        }else{
            return getCompanyWithMatchingName(visitorNotes, getCompaniesData(visitorReason));
        }
    }
}
