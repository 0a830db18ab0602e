/*
 * Wraps the loader layout, a LinearLayout root holding a message TextView and a ProgressBar, so
 * that other holders can embed it. bind treats the root itself as loader and finds the other two
 * by id, throwing with the missing view's resource name if either is absent.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralenia.addagatekeeper.R;

public final class LayoutLoaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loader;

  @NonNull
  public final TextView msgField;

  @NonNull
  public final ProgressBar progressBar;

  private LayoutLoaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loader,
      @NonNull TextView msgField, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loader = loader;
    this.msgField = msgField;
    this.progressBar = progressBar;
  }

  @NonNull
  public static LayoutLoaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // loader is the root, not a child, so it needs no lookup and can never be reported missing;
      // a root that is not a LinearLayout fails on this cast.
      LinearLayout loader = (LinearLayout) rootView;

      id = R.id.msg_field;
      TextView msgField = rootView.findViewById(id);
      if (msgField == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView and loader refer to the same object.
      return new LayoutLoaderBinding((LinearLayout) rootView, loader, msgField, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
