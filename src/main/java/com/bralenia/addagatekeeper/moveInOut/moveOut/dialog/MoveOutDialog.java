/*
 * Full-screen dialog that confirms a move-out for the MoveOutData passed in its arguments: it
 * shows the flat, lets the user take an optional truck photo and type a vehicle number, then
 * records the move-out. imagePath is the shared state. The picker callback sets it to a file path,
 * a successful capture rewrites it to a file URI string, and a cancelled capture clears it. It
 * also survives recreation through the saved instance state. On confirm, the vehicle and image go
 * into the data, analytics are tracked, and MoveOutService work is enqueued only if recording
 * succeeded.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.moveInOut.moveOut.MoveOut;
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutData;
import com.bralenia.addagatekeeper.moveInOut.service.MoveOutService;

import java.io.File;

import timber.log.Timber;

public class MoveOutDialog extends DialogFragment {

    private static final String ARG_DATA = "arg_data";
    private static final String KEY_IMAGE_PATH = "key_image_path";

    private String imagePath;
    private MoveOutData moveOutData;

    @BindView(R.id.tv_user_flat)
    TextView mUserFlatTextView;
    @BindView(R.id.iv_move_out_truck)
    ImageView mMoveOutImageView;
    @BindView(R.id.et_move_out_vehicle_number)
    EditText mVehicleTextView;

    /**
     * The data travels as a Parcelable argument, so the framework hands it back when the fragment
     * is recreated.
     */
    public static MoveOutDialog newInstance(MoveOutData moveOutData) {
        MoveOutDialog moveOutDialog = new MoveOutDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_DATA, moveOutData);
        moveOutDialog.setArguments(bundle);
        return moveOutDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than later.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle);
        if (getArguments() != null) {
            moveOutData = getArguments().getParcelable(ARG_DATA);
        }
        // Restores a photo path chosen before recreation, so it is still there when the capture
        // result arrives in onActivityResult.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(KEY_IMAGE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_PATH, imagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_move_out_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected here, so the bound fields are null before this call.
        ButterKnife.bind(this, view);
        mUserFlatTextView.setText(moveOutData.getFlat());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because getDialog() exists by then; outside taps no longer dismiss the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.iv_move_out_truck_camera)
    protected void onImageClicked() {
        // With no photo yet (an empty path or the literal text "null") the camera flow starts.
        // Otherwise the current photo is passed to Utilities.showImage, titled with the resident
        // name when data is present.
        if (TextUtils.isEmpty(imagePath) || "null".equalsIgnoreCase(imagePath)) {
            onRetake();
        } else {
            Utilities.showImage(getContext(), moveOutData != null ? moveOutData.getResidentName() : "", imagePath);
        }
    }

    private void onRetake() {
        PackageManager packageManager = getContext().getPackageManager();
        Timber.d(" ------ ON CLICK CAMERA ------ %s", packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA));
        // Picking starts only on devices that report a camera. The callback stores the file's
        // absolute path in imagePath, which onActivityResult then reads.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ImageChooserDialog.pickImage(this, (uri, file) -> {
                imagePath = file.getAbsolutePath();
            });
        } else {
            new ConfirmationWindow(getContext(), getContext().getString(R.string.no_camera_found),
                    getContext().getString(R.string.no_camera_found_message),
                    getContext().getString(R.string.dialog_positive_ok), "");
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image capture request
            case ImageChooserDialog.REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    ImageManager.resizeAndSaveImage(getActivity(), imagePath);
                    Glide.with(this).load(imagePath).circleCrop().into(mMoveOutImageView);
                    File imgFile = new File(imagePath);
                    if (!imgFile.exists()) {
                        return;
                    }
                    Uri imageUri = Uri.fromFile(imgFile);
                    imagePath = imageUri.toString();
                } else {
                    // A cancelled or failed capture clears the path, so a later confirm is tracked
                    // as having no photo.
                    imagePath = null;
                }
                break;
            default:
                // Request codes other than the image request go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick(R.id.btn_move_out_confirmation)
    protected void onMoveOutClicked(View v) {
        // Copies the form into the shared data object before recording; the vehicle may be empty
        // text and the image may be null.
        moveOutData.setVehicle(mVehicleTextView.getText().toString());
        moveOutData.setImageUrl(imagePath);
        setMoveOutAnalytics(imagePath);
        MoveOut moveOut = new MoveOut(v.getContext());
        // Service work is queued only when recordMoveOut returns true; the dialog is dismissed
        // either way.
        if (moveOut.recordMoveOut(moveOutData)) {
            MoveOutService.Companion.enqueueWork(v.getContext(), new Intent(v.getContext(), MoveOutService.class));
        }
        dismiss();
    }

    private void setMoveOutAnalytics(String uriPath) {
        // A null path means no photo was kept, either never taken or cleared by a cancelled
        // capture.
        if (uriPath == null) {
            AnalyticsHelper.getInstance().track("moved_out_without_truck_photo");
        } else {
            AnalyticsHelper.getInstance().track("moved_out_with_truck_photo");
        }
    }
}
