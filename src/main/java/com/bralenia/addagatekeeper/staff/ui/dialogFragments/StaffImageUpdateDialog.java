/*
 * Shows a dialog for one staff member that captures a new photo and queues it for upload.
 * newInstance stores the StaffData in the arguments, and onCreate reads it back. onCreateDialog
 * inflates and binds the view and fills in name and flats. A tap on the picture or the retake
 * label opens the image chooser, whose callback records the file path. onActivityResult then
 * resizes and shows that file and reveals the upload button. Upload queues an image request for
 * the staff id through StaffHelper and closes the dialog.
 */
package com.bralenia.addagatekeeper.staff.ui.dialogFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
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

import java.io.File;

public class StaffImageUpdateDialog extends DialogFragment {
    @BindView(R.id.txtRetakePic)
    TextView retakePic;
    @BindView(R.id.staffName)
    TextView staffName;
    @BindView(R.id.visitingUnits)
    TextView visitingUnits;
    @BindView(R.id.ivStaffImage)
    ImageView uploadImage;
    @BindView(R.id.uploadButton)
    Button uploadImageButton;

    /**
     * Absolute path set by the chooser callback; cleared when the capture does not return
     * RESULT_OK, and turned into a file URI string just before upload. Null or empty means no
     * picture yet.
     */
    private String imagePath;
    private StaffData staffData;

    /**
     * Keeps the StaffData in the arguments bundle, so it is available again when the fragment is
     * re-created.
     */
    public static StaffImageUpdateDialog newInstance(StaffData staffData) {
        StaffImageUpdateDialog fragment = new StaffImageUpdateDialog();
        Bundle args = new Bundle();
        args.putParcelable("staff_data", staffData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // staffData is only set when the fragment was built by newInstance; setDataInUI reads it
        // without a check.
        if(getArguments() != null) {
            staffData = getArguments().getParcelable("staff_data");
        }
    }

    private void setDataInUI() {
        staffName.setText(staffData.getStaff_name());
        visitingUnits.setText(staffData.getFlats());
        retakePic.setText("Take Picture");
    }

    @OnClick(R.id.ivStaffImage)
    public void onImageClicked() {
        // With a picture already taken, a tap previews it; otherwise the same tap starts a
        // capture, just like the retake label.
        if(!TextUtils.isEmpty(imagePath)) {
            Utilities.showImage(getContext(), staffData.getStaff_name(), imagePath);
        } else {
            onRetake();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 2131886426);

        View view = LayoutInflater.from(getContext()).inflate(2131493080, null);
        builder.setView(view);
        // Binding must come before setDataInUI, which writes into the bound views; the dialog uses
        // this view rather than onCreateView.
        ButterKnife.bind(this, view);
        setDataInUI();
        // The negative button only dismisses; nothing is uploaded.
        builder.setNegativeButton(getString(2131820608), (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageChooserDialog.REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The chooser callback has already stored imagePath by the time this result
                    // arrives, so the file is resized before Glide displays it cropped to a
                    // circle; the upload button appears only after a successful capture.
                    ImageManager.resizeAndSaveImage(getActivity(), imagePath);
                    retakePic.setText("Retake");
                    uploadImageButton.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(imagePath)
                            .circleCrop()
                            .into(uploadImage);
                } else {
                    // A cancelled or failed capture drops the path, so the next tap on the picture
                    // starts a new capture instead of a preview.
                    imagePath = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Taps outside the dialog are ignored; it closes through its buttons or the upload.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.txtRetakePic)
    public void onRetake() {
        // Devices without a camera get a ConfirmationWindow built from string resources instead of
        // the chooser.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // The callback stores only the path; showing the picture waits for onActivityResult
            // with REQUEST_IMAGE.
            ImageChooserDialog.pickImage(this, (uri, file) -> this.imagePath = file.getAbsolutePath());
        } else {
            new ConfirmationWindow(getContext(),
                    getString(2131820797), getString(2131820798), getString(2131820816), "");
        }
    }

    @OnClick(R.id.uploadButton)
    public void onUploadImageButtonClicked() {
        // The file must still exist; otherwise the tap does nothing and the dialog stays open.
        if(!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                return;
            }
            imagePath = Uri.fromFile(file).toString();
            uploadImageForStaffCheckIn(file);

        }
    }

    private void uploadImageForStaffCheckIn(File file) {
        UserImage userImage = new UserImage();
        userImage.setUrl(Uri.fromFile(file).toString());
        // Marked as type IN and queued against staffData.get_id(); the dialog closes right after
        // queuing.
        userImage.setType(UserImage.Type.IN);

        StaffHelper.addImageUploadRequest(getContext(), staffData.get_id(), userImage);
        getDialog().dismiss();
    }

}
