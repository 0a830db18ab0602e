/*
 * Lists emergency phone numbers in a RecyclerView, one EmergencyContactView row per PhoneNumber.
 * Each row's call icon places a call for that row's entry.
 */
package com.bralenia.addagatekeeper.directory.emergencyContact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;

import java.util.List;

class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactView> {

    public List<PhoneNumber> phoneNumbers;

    public EmergencyContactAdapter(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public EmergencyContactView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_emergency_number, parent, false);
        return new EmergencyContactView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmergencyContactView holder, int position) {
        holder.bindView(phoneNumbers.get(position));
        holder.ivCall.setOnClickListener(view -> {
            // The position is read at click time because the bound position can be outdated. A
            // holder no longer in the adapter reports -1, and the click is then ignored.
            int pos = holder.getAbsoluteAdapterPosition();
            if(pos > -1) {
                PhoneNumber phoneNumber = phoneNumbers.get(pos);
                holder.onCallClicked(phoneNumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, such as when no contacts were stored, shows zero rows instead of failing.
        return phoneNumbers!= null ? phoneNumbers.size() : 0;
    }
}
