/*
 * Screen operations the check-in landing presenter drives: refresh the flat list, reset the form,
 * and move on to check-in for chosen flats or for one visitor.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public interface VisitorCheckInFlatFormView extends MvpView{

    void notifyFlatsAdapter();
    void clearFormData();
    void openVisitorCheckInForm(ArrayList<Flat> flats);
    void openFragmentDialog(String title, List<Visitor> visitors, boolean showNext);
    void openVisitorCheckInForm(Visitor visitor);

}
