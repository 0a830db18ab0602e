/*
 * Shows the emergency contacts saved in preferences as a JSON array of PhoneNumber. The array is
 * parsed once in onCreate into the list and adapter, and onViewCreated attaches that adapter to a
 * vertical list. No network call or loading step is involved, so the loader view is hidden right
 * away.
 */
package com.bralenia.addagatekeeper.directory.emergencyContact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;

import java.lang.reflect.Type;
import java.util.List;

public class EmergencyContactsFragment extends Fragment {
    private RecyclerView rvContactList;
    private EmergencyContactAdapter contactAdapter;
    private List<PhoneNumber> contactList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty default is used when nothing is saved. Gson returns null for empty input, and
        // the adapter then reports zero items.
        String contactsJson = PreferenceHelper.getInstance().getString("pref_emergency_contacts", "");
        Gson gson = new Gson();
        // A TypeToken is needed because a plain List.class would lose the PhoneNumber element
        // type.
        Type listType = new TypeToken<List<PhoneNumber>>(){}.getType();
        contactList = gson.fromJson(contactsJson, listType);
        // The adapter is built here rather than in onViewCreated, so the same parsed list and
        // adapter are reused if the view is recreated.
        contactAdapter = new EmergencyContactAdapter(contactList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_contact, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is already in memory, so the loader is hidden immediately. The empty view is hidden
        // too, whatever the list size.
        view.findViewById(R.id.lottie_loader).setVisibility(View.GONE);
        view.findViewById(R.id.empty).setVisibility(View.GONE);
        rvContactList = view.findViewById(R.id.list);
        rvContactList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        rvContactList.setAdapter(contactAdapter);
        // Adds spacing and a background colour between rows using the light grey colour resource.
        rvContactList.addItemDecoration(new SpaceDecoration(view.getContext(),ContextCompat.getColor(view.getContext(),
                R.color.light_grey_bg), 5F));
    }
}
