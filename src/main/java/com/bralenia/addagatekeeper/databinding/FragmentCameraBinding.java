/*
 * View binding for the camera fragment layout, covering the FrameLayout root, the capture,
 * switch-camera and flash buttons, an overlay view and the CameraX PreviewView. inflate creates
 * the tree and delegates to bind. bind looks each child up by ID once, so callers get typed,
 * non-null fields.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.bralenia.addagatekeeper.R;

public final class FragmentCameraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView captureButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView switchCameraButton;

  @NonNull
  public final ImageView toggleFlashButton;

  @NonNull
  public final PreviewView viewFinder;

  private FragmentCameraBinding(@NonNull FrameLayout rootView, @NonNull ImageView captureButton,
      @NonNull View overlay, @NonNull ImageView switchCameraButton,
      @NonNull ImageView toggleFlashButton, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.overlay = overlay;
    this.switchCameraButton = switchCameraButton;
    this.toggleFlashButton = toggleFlashButton;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can build fitting layout params. Attaching is done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check. Breaking out of the labeled block
    // therefore leaves id pointing at the first view not found.
    missingId: {
      id = R.id.capture_button;
      ImageView captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      ImageView switchCameraButton = rootView.findViewById(id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.toggle_flash_button;
      ImageView toggleFlashButton = rootView.findViewById(id);
      if (toggleFlashButton == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when all five views were found. The root must be a FrameLayout, or the cast
      // throws.
      return new FragmentCameraBinding((FrameLayout) rootView, captureButton, overlay,
          switchCameraButton, toggleFlashButton, viewFinder);
    }
    // Turns the numeric ID into its resource name, so the exception message names the view that is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
