/*
 * View binding for the queue fragment: a LinearLayout root with a swipe-to-refresh layout and two
 * included layouts, the queued visitors list and the search bar. Each included layout is exposed
 * through its own binding class. bind finds each part by ID and binds the includes in turn, so a
 * failure inside a nested bind surfaces from that class.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralenia.addagatekeeper.R;

public final class FragmentQueueBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QueueVisitorsListBinding layoutListQueuedVisitors;

  @NonNull
  public final LayoutSearchBarBinding layoutSearchBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentQueueBinding(@NonNull LinearLayout rootView,
      @NonNull QueueVisitorsListBinding layoutListQueuedVisitors,
      @NonNull LayoutSearchBarBinding layoutSearchBar,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.layoutListQueuedVisitors = layoutListQueuedVisitors;
    this.layoutSearchBar = layoutSearchBar;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQueueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutListQueuedVisitors;
      View layoutListQueuedVisitors = rootView.findViewById(id);
      if (layoutListQueuedVisitors == null) {
        break missingId;
      }
      // The included layout is bound at once, so its own required views are checked before the
      // search bar and refresh layout here.
      QueueVisitorsListBinding binding_layoutListQueuedVisitors = QueueVisitorsListBinding.bind(layoutListQueuedVisitors);

      id = R.id.layoutSearchBar;
      View layoutSearchBar = rootView.findViewById(id);
      if (layoutSearchBar == null) {
        break missingId;
      }
      LayoutSearchBarBinding binding_layoutSearchBar = LayoutSearchBarBinding.bind(layoutSearchBar);

      // Checked last; if it is missing, both nested bindings have already been built and are
      // discarded.
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentQueueBinding((LinearLayout) rootView, binding_layoutListQueuedVisitors,
          binding_layoutSearchBar, refreshLayout);
    }
    // id still holds the first missing top-level ID. Views missing inside the included layouts are
    // reported by their own bind methods instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
