/*
 * Dialog for checking a staff member in with a photo. newInstance stores the image path and
 * StaffData in the arguments, onCreate reads them back, and onCreateDialog inflates the layout,
 * binds the views and shows the photo. The photo can be opened full size or retaken through
 * ImageChooserDialog, and onActivityResult resizes and redisplays the new file. Check-in saves the
 * photo's file URI as the staff image, queues the same URI for upload, hands the StaffData to the
 * callback and dismisses the dialog, so setCheckInWithPhotoCallback must be called before
 * check-in.
 */
package com.bralenia.addagatekeeper.staff.ui.checkIn.dialogFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.staff.StaffHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;

import harsh.bralenia.database.staff.StaffEntry;

import java.io.File;

public class StaffCheckInDialog extends DialogFragment {

    @BindView(R.id.check_in_image)
    ImageView checkInImage;
    @BindView(R.id.retake_pic)
    TextView retakePic;
    @BindView(R.id.check_in)
    Button checkInButton;
    /**
     * Holds a plain file path until check-in, when it is replaced by a file URI string; null after
     * a cancelled capture.
     */
    private String imagePath = "";
    private StaffData staffData;
    private StaffCheckInDialog.OnCheckInWithPhotoListener checkInWithPhotoCallback;


    public static StaffCheckInDialog newInstance(String imagePath, StaffData staffData) {
        StaffCheckInDialog fragment = new StaffCheckInDialog();
        Bundle bundle = new Bundle();
        bundle.putString("image_path", imagePath);
        bundle.putParcelable("staff_data", staffData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCheckInWithPhotoCallback(OnCheckInWithPhotoListener checkInWithPhotoCallback) {
        this.checkInWithPhotoCallback = checkInWithPhotoCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the arguments.
        if (getArguments() != null) {
            // Arguments survive fragment re-creation, so reading them here restores the path and
            // staff after a configuration change.
            imagePath = getArguments().getString("image_path");
            staffData = getArguments().getParcelable("staff_data");
        }
    }

    private void showImage() {
        if (imagePath != null) {
            Glide.with(this)
                    .load(imagePath)
                    .circleCrop()
                    .into(checkInImage);
        }
    }

    @OnClick(R.id.check_in_image)
    public void onImageClicked() {
        // With no photo yet, tapping the image starts a capture instead of opening an empty
        // viewer.
        if (!TextUtils.isEmpty(imagePath))
            Utilities.showImage(getContext(), staffData.getStaff_name(), imagePath);
        else onRetake();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparent_dialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_staff_checkin, null);
        builder.setView(view);
        // Binding must come before showImage, which draws into checkInImage.
        ButterKnife.bind(this, view);
        showImage();

        builder.setNegativeButton(getString(R.string.btn_cancel), (dialog, id) -> dialog.dismiss());
        return builder.create();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageChooserDialog.REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Resizes whatever file imagePath holds at this point, which the pickImage
                // callback in onRetake sets to the chosen image's absolute path.
                ImageManager.resizeAndSaveImage(getActivity(), imagePath);
                Glide.with(this)
                        .load(imagePath)
                        .circleCrop()
                        .into(checkInImage);
            } else {
                // Clearing the path makes onCheckInClicked return early and makes an image tap
                // start a new capture.
                imagePath = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tapping outside does not close the dialog, so it closes only through Cancel, check-in or
        // other dismissal.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.retake_pic)
    public void onRetake() {
        // Without a camera feature the chooser is not opened and a notice window is shown instead.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ImageChooserDialog.pickImage(this, (uri, image) ->
                    imagePath = image.getAbsolutePath());
        } else {
            new ConfirmationWindow(getContext(), getString(R.string.no_camera_title), getString(R.string.no_camera_message), getString(R.string.ok_text), "");
        }
    }

    @OnClick(R.id.check_in)
    public void onCheckInClicked() {
        if (TextUtils.isEmpty(imagePath))
            return;
        File file = new File(imagePath);
        if (!file.exists())
            return;
        imagePath = Uri.fromFile(file).toString();
        updateStaffImage(staffData.get_id(), imagePath);
        // The upload request, the callback and dismiss follow the local update, and all are
        // skipped when the file is missing.
        uploadImageForStaffCheckIn(file);
        checkInStaff(staffData);
        dismiss();
    }

    private void updateStaffImage(long _id, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("image", imagePath);
        String selector = "staff._id = ?";
        String[] selectionArgs = new String[]{String.valueOf(_id)};
        // The id is narrowed to int for the content URI, while the selection argument keeps the
        // full long, for example ["42"] for id 42.
        requireContext().getContentResolver().update(StaffEntry.buildStaffUri((int) _id), values, selector, selectionArgs);
    }

    private void checkInStaff(StaffData staffData) {
        checkInWithPhotoCallback.onCheckInWithPhotoClicked(staffData);
    }

    private void uploadImageForStaffCheckIn(File file) {
        UserImage image = new UserImage();
        image.setUrl(Uri.fromFile(file).toString());
        image.setType(UserImage.Type.IN);

        // Queues the photo as an IN-type image for this staff member; the image URL is again the
        // file URI.
        StaffHelper.addImageUploadRequest(getContext(), staffData.get_id(), image);
    }

    public interface OnCheckInWithPhotoListener {
        void onCheckInWithPhotoClicked(StaffData staffData);
    }
}
