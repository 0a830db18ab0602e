/*
 * Supplies ViewPager pages for the approval flow, one per ApprovalViewData, each inflated from
 * that entry's layout. A page's optional action button reports the entry's approval method to the
 * listener given at construction. Layouts with a phone list fill it from the entry's number when
 * that holds a JSON array, and layouts with an intercom text view show the number there. Each
 * page's view is also its key for the pager.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.listadapters.decoration.DividerDecoration;
import com.bralenia.addagatekeeper.visitor.ui.ApprovalViewData;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.MobileVerificationCallOptionAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class VisitorApprovalStatePager extends PagerAdapter {


    private final List<ApprovalViewData> approvalViewDataList;
    private final OnApprovalActionListener actionListener;


    public VisitorApprovalStatePager(List<ApprovalViewData> approvalViewDataList, OnApprovalActionListener actionListener) {
        this.approvalViewDataList = approvalViewDataList;
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager requests none.
        return approvalViewDataList == null ? 0 : approvalViewDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ApprovalViewData viewData = approvalViewDataList.get(position);
        // The view is inflated with attachToRoot false, so it is added to the container by hand at
        // the end.
        View view = LayoutInflater.from(container.getContext()).inflate(viewData.layout, container, false);

        Button button = view.findViewById(R.id.button_action);

        // Layouts without button_action skip this step. The button is made visible here, and the
        // phone list below may hide it again.
        if(button != null){
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener( v -> {
                // viewData is captured per page, so each button reports its own page's approval
                // method.
                actionListener.onActionPerformed(viewData.approvalMethod);
                if(viewData.layout == R.layout.item_waiting_for_user){
                    recordNoAnswerEvent(viewData.layout);
                }

            });

        }

        // incase of mobile visitor approval layout
        if(view.findViewById(R.id.list_phone_numbers) != null) {

            String phoneNumber = viewData.number;
            // Only a value that starts with [ after trimming is parsed as a JSON list of
            // PhoneNumber; any other value leaves the list as inflated.
            if (phoneNumber != null && phoneNumber.trim().startsWith("[")) {
                Type phoneNumberType = new TypeToken<List<PhoneNumber>>(){}.getType();
                List<PhoneNumber> phoneNumbers = new Gson().fromJson(phoneNumber, phoneNumberType);
                RecyclerView listPhoneNumbers = view.findViewById(R.id.list_phone_numbers);
                TextView message = view.findViewById(R.id.message);

                // With no numbers, the list is swapped for the message view and the button, if
                // present, reads Next.
                if(phoneNumbers.isEmpty()){
                    listPhoneNumbers.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    if(button != null){
                        button.setText("Next");
                    }
                }else {

                    listPhoneNumbers.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);

                    GridLayoutManager manager = new GridLayoutManager(container.getContext(), 2);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // With an even count every item takes one of the two spans. With an
                            // odd count the last item takes both, so 3 numbers get spans 1, 1 and
                            // 2.
                            return phoneNumbers.size() % 2 == 0 ? 1 : position == phoneNumbers.size() - 1 ? 2 : 1;
                        }
                    });

                    if(button != null){
                        button.setVisibility(View.GONE);
                    }

                    listPhoneNumbers.setLayoutManager(manager);
                    listPhoneNumbers.setAdapter(new MobileVerificationCallOptionAdapter(phoneNumbers));
                    // Dividers of height 8 are added in both orientations to space the grid cells.
                    DividerDecoration itemDecoration = new DividerDecoration(container.getContext(), DividerDecoration.DividerOrientation.VERTICAL);
                    itemDecoration.setHeight(8);
                    listPhoneNumbers.addItemDecoration(itemDecoration);

                    itemDecoration = new DividerDecoration(container.getContext(), DividerDecoration.DividerOrientation.HORIZONTAL);
                    itemDecoration.setHeight(8);
                    listPhoneNumbers.addItemDecoration(itemDecoration);
                }
            }
        }

        if( view.findViewById(R.id.intercom_text_view) != null) {
            CharSequence message = Utilities.buildSpannable("Call Intercom:", viewData.number);
            ((TextView) view.findViewById(R.id.intercom_text_view)).setText(message);
        }

        // The PagerAdapter contract requires the view to be added here, and destroyItem removes
        // the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast relies on instantiateItem having returned a View.
        container.removeView((View) object);
    }


    public interface OnApprovalActionListener{
        void onActionPerformed(VisitorApprovalMethod method);
    }

    private void recordNoAnswerEvent(int layout){


    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }
}
