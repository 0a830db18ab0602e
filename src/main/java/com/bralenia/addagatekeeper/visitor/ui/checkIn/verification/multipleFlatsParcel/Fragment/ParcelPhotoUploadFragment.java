/*
 * Shows one flat's parcel step: the flat name, an underlined prompt, a way for the guard to
 * capture a parcel photo, and a button that passes the photo's file URI to the parent fragment.
 * newInstance packs the flat and its position into the arguments, onCreate reads them back, and
 * onViewCreated binds the views before filling them. openCamera only records the chosen file path
 * through the ImageChooserDialog callback. onActivityResult then resizes that file, shows it
 * cropped to a circle and sets imageURI, which onParcelInClicked needs before it calls the
 * listener. The listener must be the parent fragment, which onAttach checks.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.flat.pojo.Flat;

import java.io.File;

public class ParcelPhotoUploadFragment extends Fragment {
  @BindView(R.id.unit_no) TextView unitNo;
  @BindView(R.id.imageViewParcelCamera) ImageView imageViewParcelCamera;
  @BindView(R.id.imageViewShow_parcel) ImageView imageViewshowParcel;
  @BindView(R.id.parcel_in) Button parcelIn;
  @BindView(R.id.take_parcel_photo) TextView textViewTakePhoto;
  @BindView(R.id.vScrollView) ScrollView scrollView;


  private Flat flat;
  private OnFragmentInteractionListener mListener;
  private int pos;
  /**
   * Absolute path of the file picked for the photo; the chooser callback sets it and
   * onActivityResult reads it.
   */
  private String imagePath;
  /**
   * Set only once the photo file exists on disk; while it is null, onParcelInClicked shows a toast
   * instead of calling the listener.
   */
  private Uri imageURI;
  private boolean isLastParcel;

  public ParcelPhotoUploadFragment() {
    // Required empty public constructor
  }


  /**
   * Puts the flat in as a Parcelable along with its position, so the system can recreate the
   * fragment through the empty constructor with the same data.
   */
  public static ParcelPhotoUploadFragment newInstance(Flat flat, int pos) {
    ParcelPhotoUploadFragment fragment = new ParcelPhotoUploadFragment();
    Bundle args = new Bundle();
    args.putParcelable("flat", flat);
    args.putInt("pos", pos);
    fragment.setArguments(args);
    return fragment;
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      flat = getArguments().getParcelable("flat");
      pos = getArguments().getInt("pos");
      isLastParcel = getArguments().getBoolean("is_last");

    }
  }

  /**
   * Needs the bound views and a non-null flat, so it runs only after ButterKnife.bind in
   * onViewCreated.
   */
  private void setDataInUI() {
    unitNo.setText(flat.name);
    setTakeParcelPhotoText("Take Parcel Photo");
  }

  private void setTakeParcelPhotoText(String takePhoto) {
    SpannableString content = new SpannableString(takePhoto);
    // The span covers the whole text, so both the first prompt and the later "Retake" are fully
    // underlined.
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    textViewTakePhoto.setText(content);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_parcel_photo_upload, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    setDataInUI();
    scrollToBottom(100);
  }

  /**
   * Posting with a delay lets layout finish before fullScroll measures the content: 100 ms after
   * the view is created, 500 ms after a photo result.
   */
  private void scrollToBottom(int delayMillis) {
    scrollView.postDelayed(new Runnable() {
      @Override public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);

      }
    }, delayMillis);

  }

  @OnClick(R.id.imageViewParcelCamera)
  public void onCameraButtonClicked(final View caller) {
    openCamera();
  }

  @OnClick(R.id.take_parcel_photo)
  public void onRetakeClicked(View caller) {
    openCamera();
  }

  /**
   * The callback only stores the path; the image itself is handled in onActivityResult when the
   * chooser's activity returns.
   */
  private void openCamera() {
    ImageChooserDialog.pickImage(this, (source, imageFile) -> imagePath = imageFile.getAbsolutePath());
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Needs both a successful result and a path from the callback; a cancelled pick leaves the
    // earlier photo and URI in place.
    if (resultCode == Activity.RESULT_OK && imagePath != null) {
      setTakeParcelPhotoText("Retake");
      ImageManager.resizeAndSaveHighResImage(getActivity(), imagePath);
      Glide.with(this).load(imagePath).circleCrop().into(imageViewshowParcel);
      File file = new File(imagePath);
      // If the file is missing, imageURI keeps its earlier value and no scroll is posted.
      if (!file.exists()) return;
      imageURI = Uri.fromFile(file);
    }
    scrollToBottom(500);
  }

  @OnClick(R.id.parcel_in) public void onParcelInClicked(final View caller) {
    if (imageURI == null) {
      Toast.makeText(getContext(), "Please select a valid image", Toast.LENGTH_SHORT).show();
      return;
    }
    mListener.onParcelInClicked(pos, imageURI);
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The listener comes from the parent fragment, not the host activity, so this fragment must
    // sit inside a fragment that implements the interface; otherwise attaching throws.
    if (getParentFragment() instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) getParentFragment();
    } else {
      throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    // Cleared so the detached fragment no longer holds the parent.
    mListener = null;
  }

  /**
   * Implemented by the parent fragment, which gets this fragment's position and the photo URI.
   */
  public interface OnFragmentInteractionListener {

    void onParcelInClicked(int pos, Uri imageURI);
  }
}
