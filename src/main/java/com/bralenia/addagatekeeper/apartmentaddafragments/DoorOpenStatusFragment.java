/*
 * Shows a full-screen result after a door action. The "open_status" argument picks a green
 * "opened" look or a red "closed" look, and "ownername" fills the message. onCreateView starts a
 * 15-second countdown, pops the status icon after half a second, and after 15 seconds calls
 * onSkipClicked. The skip and cross views call the same handler. onSkipClicked pops the back
 * stack, or, if state is already saved, sets dismissOnResume so onResume retries. onDestroyView
 * clears parentView, and every delayed path checks it.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.AnimationUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;

import java.util.Calendar;

public class DoorOpenStatusFragment extends Fragment {

    @BindView(R.id.door_icon) ImageView doorIcon;
    @BindView(R.id.status_icon) ImageView statusIcon;
    @BindView(R.id.crossbtn) ImageView close;
    @BindView(R.id.door_text2) TextView doorMsg;
    @BindView(R.id.timer_text) TextView timer;
    @BindView(R.id.skip) LinearLayout skip;

    /**
     * Only "door_opened", in any letter case, gives the opened look; every other value, including
     * null and the default "door_closed", gives the closed look.
     */
    private String openStatus;
    private String name;
    View parentView;
    /**
     * Set when a dismiss arrives after state was saved; read and cleared once in onResume.
     */
    private boolean dismissOnResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, openStatus and name stay null. The null status falls to the closed
        // branch, because the comparison below is called on the literal.
        if (arguments != null) {
            if (arguments.containsKey("open_status")) {
                // Bundle.getString with a default also returns "door_closed" when the key is
                // present but maps to null.
                openStatus = arguments.getString("open_status", "door_closed");
            } else {
                openStatus = "door_closed";
            }

            name = arguments.getString("ownername", "");

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_door_opened_status,
                container, false);
        ButterKnife.bind(this, parentView);
        if ("door_opened".equalsIgnoreCase(openStatus)) {
            statusIcon.setImageResource(R.drawable.tick_circle);
            doorIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.door_open, null));
            parentView.setBackgroundColor(
                    ContextCompat.getColor(parentView.getContext(), R.color.bg_green));
            doorMsg.setText(getString(R.string.door_opened_msg, name));
        } else {
            statusIcon.setImageResource(R.drawable.close_button);
            doorIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.door_closed, null));
            parentView.setBackgroundColor(
                    ContextCompat.getColor(parentView.getContext(), R.color.red));
            doorMsg.setText(getString(R.string.door_closed_msg, name));
        }

        // The countdown deadline is now plus 15000 ms, the same span as the auto-dismiss delay
        // below, so the timer reaches zero as the screen closes.
        Utilities.startTimer(timer,
                Calendar.getInstance().getTimeInMillis() + 15000);

        // A Handler made with no looper uses the calling thread's looper, here the main thread, so
        // both delayed runnables run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.popAnimation(statusIcon);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After onDestroyView has nulled parentView, this 15-second callback does nothing.
                // Passing skip only matches the handler's signature, since the view argument is
                // not read.
                if (parentView != null) onSkipClicked(skip);
            }
        }, 15000);

        return parentView;
    }

    /**
     * Bound to clicks on both skip and crossbtn, and also called by the timer and by onResume; the
     * view argument is ignored.
     */
    @OnClick({R.id.skip, R.id.crossbtn})
    public void onSkipClicked(View view) {
        // After the view is gone, later calls from the timer or a click do nothing. Once the state
        // is saved the back stack cannot change, so the dismiss waits for onResume.
        if (parentView != null) {
            if (isStateSaved()) {
                dismissOnResume = true;
            } else {
                // Pops the top back stack entry synchronously, which removes this screen when it
                // was the last transaction added.
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissOnResume) {
            dismissOnResume = false;
            // The flag is cleared before posting, so only one retry happens. Posting runs the
            // dismiss after onResume returns instead of inside it.
            parentView.post(() -> onSkipClicked(skip));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling this turns every later timer, click or resume dismiss into a no-op.
        parentView = null;
    }
}
