/*
 * Builds one page per ApprovalViewData entry for a view pager. Each page inflates the entry's own
 * layout and wires only the widgets that layout actually contains. Taps leave through
 * OnApprovalActionListener and OnStatePagerClicked, so the hosting screen decides what each step
 * does. A JSON array in the entry's number field fills a two-column grid of call options, and on
 * the intercom layout the same field is shown after a label. The public widget fields are
 * reassigned on every instantiateItem call, so they refer to the most recently built page, which
 * need not be the one on screen.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.listadapters.decoration.DividerDecoration;
import com.bralenia.addagatekeeper.visitor.ui.ApprovalViewData;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.MobileVerificationCallOptionAdapter;

import java.util.List;

public class VisitorApprovalReverseVonaStatePager extends PagerAdapter {
    /**
     * Used as given, not copied: page i reads entry i, and a null list yields zero pages.
     */
    private final List<ApprovalViewData> approvalViewDataList;
    private final Activity activity;
    private final OnApprovalActionListener actionListener;
    private final OnStatePagerClicked onStatePagerClicked;
    public PreferenceHelper preferenceHelper;
    /**
     * True only when the stored "expose_num" preference parses to 1. It is read once in the
     * constructor, so a later change to the preference needs a new adapter. While it is false, the
     * action button is shown but its taps do nothing.
     */
    public boolean phoneSetting;
    /**
     * Reassigned by instantiateItem. A field is left unchanged when the page being built lacks
     * that id, so it can still hold an earlier page's view.
     */
    public LoadingDots loadingDotsCallOwner;
    public LinearLayout linearLayoutNoAnswer;
    public LoadingDots loadingDotsCallIntercom;
    public Button actionButton;

    public VisitorApprovalReverseVonaStatePager(
            Activity activity,
            OnStatePagerClicked onStatePagerClicked,
            List<ApprovalViewData> approvalList,
            OnApprovalActionListener actionListener) {
        this.approvalViewDataList = approvalList;
        this.actionListener = actionListener;
        this.onStatePagerClicked = onStatePagerClicked;
        this.activity = activity;
        preferenceHelper = PreferenceHelper.getInstance();
        // A missing preference defaults to "0", which gives false. A stored value that is not an
        // integer makes parseInt throw NumberFormatException, so the constructor fails.
        phoneSetting = Integer.parseInt(preferenceHelper.getString("expose_num", "0")) == 1;
    }

    public int getCount() {
        return approvalViewDataList == null ? 0 : approvalViewDataList.size();
    }

    /**
     * Inflates without attaching so the view can be added to the container explicitly and then
     * returned as the page key that isViewFromObject compares.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        final ApprovalViewData approvalViewData = approvalViewDataList.get(position);

        View view = LayoutInflater.from(container.getContext()).inflate(approvalViewData.layout, container, false);

        // btn_action may be absent from a layout; actionButton is then null, and every later use
        // checks for that.
        actionButton = view.findViewById(R.id.btn_action);

        if (view.findViewById(R.id.ld_call_owner) != null) {
            loadingDotsCallOwner = view.findViewById(R.id.ld_call_owner);
        }

        if (view.findViewById(R.id.ll_no_answer) != null) {
            linearLayoutNoAnswer = view.findViewById(R.id.ll_no_answer);
            linearLayoutNoAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends this page's approval method, captured when the page was built, so the
                    // host knows which method got no answer.
                    onStatePagerClicked.onNoAnswerClicked(approvalViewData.approvalMethod);
                }
            });

        }

        if (view.findViewById(R.id.ld_call_intercom) != null) {
            loadingDotsCallIntercom = view.findViewById(R.id.ld_call_intercom);
        }

        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(v -> {
                        // Both callbacks fire only when phoneSetting is true. On the intercom
                        // layout the action is reported first and the no-answer intercom callback
                        // second.
                        if (phoneSetting) {
                            actionListener.onActionPerformed(approvalViewData.approvalMethod);
                            if (approvalViewData.layout == R.layout.approval_intercom_layout) {
                                recordNoAnswerEvent(approvalViewData.layout);
                                onStatePagerClicked.onNoAnswerIntercomClicked();
                            }
                        }
                    }
            );
        }

        if (view.findViewById(R.id.rv_phone_numbers) != null) {
            String phoneNumbersJSON = approvalViewData.number;
            // Only text whose trimmed form starts with "[" is parsed as a JSON array. Null or any
            // other text leaves the grid and the empty-state views as the layout inflated them.
            if (phoneNumbersJSON != null && phoneNumbersJSON.trim().startsWith("[")) {
                List<PhoneNumber> phoneNumbers = new Gson().fromJson(phoneNumbersJSON, new TypeToken<List<PhoneNumber>>() {
                }.getType());
                RecyclerView recyclerViewPhoneNumbers = view.findViewById(R.id.rv_phone_numbers);
                TextView textViewNoPhoneNumbersFound = view.findViewById(R.id.tv_no_phone_numbers_found);
                // An empty array such as "[]" hides the grid, shows the empty-state text and
                // relabels the action button "Next".
                if (phoneNumbers.isEmpty()) {
                    recyclerViewPhoneNumbers.setVisibility(View.GONE);
                    textViewNoPhoneNumbersFound.setVisibility(View.VISIBLE);
                    if (actionButton != null) {
                        actionButton.setText("Next");
                    }
                } else {
                    recyclerViewPhoneNumbers.setVisibility(View.VISIBLE);
                    textViewNoPhoneNumbersFound.setVisibility(View.GONE);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), 2);
                    // The grid has 2 spans per row. With 4 numbers every item takes 1 span, giving
                    // two rows of two. With 3 numbers, positions 0 and 1 share a row and position
                    // 2 takes both spans.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // With an odd count, the last item spans the full row
                            return phoneNumbers.size() % 2 == 0 ? 1 : position == phoneNumbers.size() - 1 ? 2 : 1;
                        }
                    });
                    // The button is made visible here and hidden again after the list is set up,
                    // so with a non-empty list it ends up GONE.
                    if(actionButton != null)
                        actionButton.setVisibility(View.VISIBLE);

                    recyclerViewPhoneNumbers.setLayoutManager(gridLayoutManager);
                    MobileVerificationCallOptionAdapter callOptionAdapter = new MobileVerificationCallOptionAdapter(phoneNumbers);
                    recyclerViewPhoneNumbers.setAdapter(callOptionAdapter);
                    DividerDecoration dividerDecoration = new DividerDecoration(container.getContext(), DividerDecoration.DividerOrientation.VERTICAL);
                    dividerDecoration.setHeight(8f);
                    recyclerViewPhoneNumbers.addItemDecoration(dividerDecoration);
                    dividerDecoration = new DividerDecoration(container.getContext(), DividerDecoration.DividerOrientation.HORIZONTAL);
                    dividerDecoration.setHeight(8f);
                    recyclerViewPhoneNumbers.addItemDecoration(dividerDecoration);
                    if(actionButton != null)
                        actionButton.setVisibility(View.GONE);

                }
            }
        }

        if (view.findViewById(R.id.tv_call_intercom_number) != null) {
            // Reads the same number field that carries the phone-number JSON on other layouts;
            // here it is shown as text after the "Call Intercom:" label.
            CharSequence intercomNumber = Utilities.buildSpannable("Call Intercom:", approvalViewData.number);
            ((TextView) view.findViewById(R.id.tv_call_intercom_number)).setText(intercomNumber);
        }
        // PagerAdapter expects the returned object to identify the page, and here that object is
        // the view now attached to the container.
        container.addView(view);

        return view;
    }

    /**
     * The object is the same view that instantiateItem returned for this position, so removing it
     * undoes that call's addView.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE: every page is rebuilt on notifyDataSetChanged, so changed
     * list entries are redrawn.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void recordNoAnswerEvent(int layout) {
    }

    /**
     * Implemented by the host. onNoAnswerClicked fires from the ll_no_answer row with the page's
     * approval method, and onNoAnswerIntercomClicked fires after the action button on the intercom
     * layout.
     */
    public interface OnStatePagerClicked {
        void onNoAnswerClicked(VisitorApprovalMethod approvalMethod);
        void onNoAnswerIntercomClicked();
    }

    /**
     * Receives the approval method of the page whose action button was tapped, and only while
     * phoneSetting is true.
     */
    public interface OnApprovalActionListener {
        void onActionPerformed(VisitorApprovalMethod approvalMethod);
    }
}
