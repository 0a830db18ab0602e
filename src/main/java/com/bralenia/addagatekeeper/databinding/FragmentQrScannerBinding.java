/*
 * View binding for the QR scanner fragment: a FrameLayout root with a torch ImageView and a
 * ZXingScannerView from the dm7 barcode scanner library. bind finds both views by ID in order and
 * fails on the first one missing.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralenia.addagatekeeper.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class FragmentQrScannerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTorch;

  @NonNull
  public final ZXingScannerView scannerView;

  private FragmentQrScannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTorch,
      @NonNull ZXingScannerView scannerView) {
    this.rootView = rootView;
    this.ivTorch = ivTorch;
    this.scannerView = scannerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_qr_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_torch is checked before scanner_view, so if both are missing the error names iv_torch.
      id = R.id.iv_torch;
      ImageView ivTorch = rootView.findViewById(id);
      if (ivTorch == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      ZXingScannerView scannerView = rootView.findViewById(id);
      if (scannerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise the cast throws ClassCastException rather than
      // the missing-view error.
      return new FragmentQrScannerBinding((FrameLayout) rootView, ivTorch, scannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
