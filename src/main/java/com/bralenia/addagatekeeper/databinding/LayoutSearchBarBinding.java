/*
 * Holds the three controls of the search bar under a CardView root: a back icon, a search icon and
 * the text field. bind looks them up in that order and returns the holder only if each one is
 * present. The first absent one ends the lookups and is named in the thrown exception.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bralenia.addagatekeeper.R;

public final class LayoutSearchBarBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView searchBtn;

  @NonNull
  public final EditText searchField;

  private LayoutSearchBarBinding(@NonNull CardView rootView, @NonNull ImageView backBtn,
      @NonNull ImageView searchBtn, @NonNull EditText searchField) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.searchBtn = searchBtn;
    this.searchField = searchField;
  }

  @NonNull
  public static LayoutSearchBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return, so control reaches the throw with id set to the
    // last lookup tried.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.search_btn;
      ImageView searchBtn = rootView.findViewById(id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_field;
      EditText searchField = rootView.findViewById(id);
      if (searchField == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; otherwise ClassCastException is raised here,
      // after all three lookups have already succeeded.
      return new LayoutSearchBarBinding((CardView) rootView, backBtn, searchBtn, searchField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
