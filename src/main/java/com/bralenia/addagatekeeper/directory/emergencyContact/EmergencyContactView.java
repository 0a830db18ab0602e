/*
 * Holds one emergency-contact row: it shows a contact's name and number and, when asked by the
 * adapter, starts a call. The call is logged to analytics first, and a toast is shown when the
 * number is missing.
 */
package com.bralenia.addagatekeeper.directory.emergencyContact;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;

public class EmergencyContactView extends RecyclerView.ViewHolder {

    public TextView tvName, tvNumber;
    public ImageView ivCall;

    public EmergencyContactView(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
        tvNumber = itemView.findViewById(R.id.tv_number);
        ivCall = itemView.findViewById(R.id.iv_call);
    }

    public void bindView(PhoneNumber phoneNumber) {
        tvName.setText(phoneNumber.name);
        // String.valueOf turns the number into text whatever its declared type.
        tvNumber.setText(String.valueOf(phoneNumber.number));
    }

    public void onCallClicked(PhoneNumber phoneNumber) {
        // A null or empty number is treated as invalid: no analytics event is sent and no call is
        // made.
        if(!TextUtils.isEmpty(phoneNumber.number)) {
            AnalyticsHelper.getInstance().track("emergency_number_called");
            // The PhoneNumber is wrapped in UserCallData because CallUtils.callUser takes that
            // type.
            UserCallData callData = new UserCallData(phoneNumber);
            CallUtils.callUser(itemView.getContext(),callData);
        } else {
            Toast.makeText(itemView.getContext(), "Invalid phone number", Toast.LENGTH_LONG).show();
        }
    }
}
