/*
 * Binds a FrameLayout that holds a RecyclerView and an included loader layout. bind finds the
 * included root by id and delegates to LayoutLoaderBinding.bind, so the nested holder is built
 * before the recycler view is looked up. A missing view at either level ends in an exception
 * naming it.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;

public final class QueueVisitorsListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutLoaderBinding layoutLoader;

  @NonNull
  public final RecyclerView recyclerView;

  private QueueVisitorsListBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutLoaderBinding layoutLoader, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutLoader = layoutLoader;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static QueueVisitorsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_loader;
      View layoutLoader = rootView.findViewById(id);
      if (layoutLoader == null) {
        break missingId;
      }
      // The nested bind throws by itself if the included loader lacks msg_field or progressBar,
      // before recycler_view is ever checked.
      LayoutLoaderBinding binding_layoutLoader = LayoutLoaderBinding.bind(layoutLoader);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new QueueVisitorsListBinding((FrameLayout) rootView, binding_layoutLoader,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
