/*
 * Attaches QueueFragment's view fields to views in an inflated layout and detaches them again. The
 * constructor looks up each id under the source view and casts it to the field's type, and unbind
 * sets all five fields back to null. Each binding can be unbound only once, because a second
 * unbind call throws.
 */
package com.bralenia.addagatekeeper.queue.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class QueueFragment_ViewBinding implements Unbinder {
  private QueueFragment target;

  public QueueFragment_ViewBinding(QueueFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type, and the
    // quoted field name appears in its error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
    target.editTextSearchField = Utils.findRequiredViewAsType(source, R.id.editTextSearchField, "field 'editTextSearchField'", EditText.class);
    target.linearLayoutLoader = Utils.findRequiredViewAsType(source, R.id.linearLayoutLoader, "field 'linearLayoutLoader'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QueueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call fail the check above.
    this.target = null;

    target.recyclerView = null;
    target.imageViewBack = null;
    target.editTextSearchField = null;
    target.linearLayoutLoader = null;
    target.swipeRefreshLayout = null;
  }
}
