/*
 * Shows a caller-information banner across the top of the screen as a system overlay window, and
 * removes it again after a short delay. showOverlay adds the view with the data last put in
 * UserCallDataCache, while dismissDialog schedules removal one second later. If showOverlay
 * arrives inside that second, it performs the removal immediately and then adds the view again.
 * One lazily created instance owns the WindowManager, the single CallInfoView, and the isShowing
 * and pendingDismiss state that these calls share.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;

public class CallerInfoOverlayHandler {

    private final WindowManager windowManager;
    /**
     * True from a successful addView until the matching removeView; it guards against adding or
     * removing the view twice.
     */
    private boolean isShowing = false;
    private static CallerInfoOverlayHandler instance;
    private final CallInfoView callInfoView;
    private Handler dismissHandler;
    private Runnable pendingDismiss;

    public static CallerInfoOverlayHandler getInstance() {
        if (instance == null) {
            instance = new CallerInfoOverlayHandler();
        }

        return instance;
    }

    private CallerInfoOverlayHandler() {

        Context context = GatekeeperApplication.getInstance();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        callInfoView = new CallInfoView(context);
    }

    public void showOverlay() {
        if (pendingDismiss != null) {
            // Cancelling the delayed post and running the removal here stops it from firing later
            // and taking down the view this call is about to add.
            dismissHandler.removeCallbacks(pendingDismiss);
            pendingDismiss.run();
        }
        // With no removal pending, an overlay that is already visible is left as it is and keeps
        // showing its earlier data.
        if (isShowing) return;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the user must grant permission to draw over other apps; without it
            // nothing is shown and no error is raised.
            if (Settings.canDrawOverlays(GatekeeperApplication.getInstance())) {
                showOverlayView();
            }
        } else {
            showOverlayView();
        }
    }

    private void showOverlayView() {
        UserCallData userData = UserCallDataCache.getInstance().getLastUserData();
        // Skips the overlay when no caller has been cached or the cached caller has no name.
        if (callInfoView != null && userData != null && userData.getName() != null) {
            WindowManager.LayoutParams params = callInfoView.buildParams();
            windowManager.addView(callInfoView, params);
            isShowing = true;
            // Data is bound after addView; the view is the same instance each time, so this
            // overwrites the previous caller's text and image.
            callInfoView.setData(userData);
        }
    }

    public void dismissDialog() {

        // Removal waits 1000 ms. A showOverlay within that second performs the pending removal at
        // once and then shows the latest caller. new Handler() uses
        // the calling thread's Looper, so this must run on a thread that has one.
        if (pendingDismiss != null) return;
        dismissHandler = new Handler();
        pendingDismiss = () -> {
            // Cleared first so dismissDialog can schedule a new removal even when this run came
            // through showOverlay.
            pendingDismiss = null;
            if (isShowing && windowManager != null && callInfoView != null) {
                windowManager.removeView(callInfoView);
                isShowing = false;
            }
        };
        dismissHandler.postDelayed(pendingDismiss, 1000);
    }

    private class CallInfoView extends FrameLayout {

        private TextView headingTv;
        private TextView subHeadingTv;
        private ImageView imageView;

        public CallInfoView(@NonNull Context context) {
            this(context, null);
        }

        public CallInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CallInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            inflate(context, R.layout.overlay_caller_info, this);
            setBackgroundColor(ContextCompat.getColor(context, R.color.overlayBg));
            headingTv = findViewById(R.id.heading);
            subHeadingTv = findViewById(R.id.sub_heading);
            imageView = findViewById(R.id.image_view);
        }

        public void setData(UserCallData userCallData) {

            if (userCallData == null) {
                return;
            }
            headingTv.setText(userCallData.getName());
            subHeadingTv.setText(userCallData.getDetails());

            // Glide shows the grey person icon while loading and when the image URL fails, and
            // crops the result to a circle.
            Glide.with(getContext())
                    .load(userCallData.getImageUrl())
                    .circleCrop()
                    .error(R.drawable.ic_person_gray_24dp)
                    .placeholder(R.drawable.ic_person_gray_24dp)
                    .into(imageView);
        }

        public WindowManager.LayoutParams buildParams() {
            int overlayParam;
            // App overlays must use TYPE_APPLICATION_OVERLAY from API 26; older releases use the
            // phone window types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayParam = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overlayParam = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
            } else {
                overlayParam = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets
            // touches outside the banner reach other windows.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    overlayParam,

                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSPARENT);

            // A fixed dimen height at the top, at full width, replaces the full-screen size given
            // above, and TRANSLUCENT replaces the TRANSPARENT format.
            params.height = (int) getResources().getDimension(R.dimen.overlay_height);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            return params;
        }

    }
}
