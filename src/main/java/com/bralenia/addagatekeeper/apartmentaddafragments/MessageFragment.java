/*
 * Builds a message screen from a text and a drawable resource that newInstance packs into its
 * arguments, inflates its layout, and fills the text and icon in onViewCreated. A tap on the root
 * pops the parent fragment manager's back stack. The caller must therefore add it with
 * addToBackStack as the top entry for a tap to remove it.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralenia.addagatekeeper.R;

/**
 * A full-screen message with an icon, laid over the screen that added it. A tap anywhere closes it
 * by popping the back stack entry it was added with.
 */
public class MessageFragment extends Fragment {

    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_ICON = "arg_icon";

    /**
     * The values go in an arguments Bundle rather than fields so they survive the system
     * recreating the fragment.
     */
    public static MessageFragment newInstance(String message, @DrawableRes int icon) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        bundle.putInt(ARG_ICON, icon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.parcel_fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.parcel_message_text)).setText(args.getString(ARG_MESSAGE, ""));
        ((ImageView) view.findViewById(R.id.parcel_message_icon)).setImageResource(args.getInt(ARG_ICON));
        view.setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
}
