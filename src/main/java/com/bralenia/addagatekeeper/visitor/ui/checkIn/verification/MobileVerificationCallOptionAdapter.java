/*
 * Lists phone numbers as call buttons, each labelled with a short form of the number's name;
 * tapping a button places a call to that number through CallUtils.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;

import java.util.List;

public class MobileVerificationCallOptionAdapter extends RecyclerView
		.Adapter<MobileVerificationCallOptionAdapter.CallOptionHolder> {

	private final List<PhoneNumber> phoneNumbers;

	public MobileVerificationCallOptionAdapter(List<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public CallOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_mobile_verification_call_button, parent, false);
		return new CallOptionHolder(view);
	}

	@Override
	public void onBindViewHolder(CallOptionHolder holder, int position) {
		holder.bindView(phoneNumbers.get(position));
		// The listener reads the holder's position at click time instead of capturing position, so
		// a button still calls the right number after the list shifts; NO_POSITION means the row
		// is leaving and the tap is ignored.
		holder.itemView.setOnClickListener(v -> {
			int adapterPosition = holder.getAbsoluteAdapterPosition();
			if (adapterPosition != RecyclerView.NO_POSITION) {
				UserCallData callData = new UserCallData(phoneNumbers.get(
						adapterPosition));
				CallUtils.callUser(v.getContext(), callData);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows as empty.
		return phoneNumbers == null? 0: phoneNumbers.size();
	}

	public class CallOptionHolder extends RecyclerView.ViewHolder {
		TextView tvCallLabel;

		CallOptionHolder(View itemView) {
			super(itemView);
			tvCallLabel = itemView.findViewById(R.id.tvCallLabel);
		}

		public void bindView(PhoneNumber phoneNumber) {
			// A first word over three characters is used alone ("Security Desk" gives "Security");
			// otherwise the whole name is cut to ten characters ("Dr Pharmacy" gives "Dr Pharmac")
			// or used whole if shorter.
			String[] nameParts = phoneNumber.name.split(" ");
			String label;
			// split drops trailing empty strings, so a name made only of spaces yields an empty
			// array and a blank label.
			if (nameParts.length == 0) {
				tvCallLabel.setText("");
				return;
			} else if (nameParts[0].length() > 3) {
				label = nameParts[0];
			} else if (phoneNumber.name.length() > 10) {
				label = phoneNumber.name.substring(0, 10);
			} else {
				label = phoneNumber.name;
			}
			tvCallLabel.setText(label);
		}
	}
}
