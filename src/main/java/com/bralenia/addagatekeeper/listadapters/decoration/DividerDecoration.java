/*
 * Reserves spacing between RecyclerView items and draws a line in that space, working for both
 * linear and grid layouts by reading the span count. getItemOffsets sizes the gap and onDraw
 * paints into it, both using the paint's stroke width. The paint colour is transparent, so what
 * shows is the gap itself. Stroke width stays at Paint's default of 0 until setHeight is called,
 * so setHeight must run before layout for any gap to appear.
 */
package com.bralenia.addagatekeeper.listadapters.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Used to draw dividers between {@link RecyclerView} rows.
 */

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Context mContext;
    private final DividerOrientation mOrientation;
    private final Paint mPaint;

    public DividerDecoration(final Context context, final DividerOrientation orientation) {
        this.mOrientation = orientation;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        mContext = context;
    }

    public void setHeight(float height) {

        // Converts the dp argument to pixels using the display density; for example, 2 dp on a
        // density-2.0 screen gives a 4 px stroke.
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mContext.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(height);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // position of the current item
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        final int numberColumns;
        if (manager instanceof GridLayoutManager) {
            numberColumns = ((GridLayoutManager) manager).getSpanCount();
        } else {
            numberColumns = 1;
        }

        if (mOrientation == DividerOrientation.HORIZONTAL) {
            // Compares the item's row index with the last row's index, so every row except the
            // last gets a bottom gap. For example, with 3 columns and 7 items the last row is 6/3
            // = 2: positions 0–5 (rows 0 and 1) get a gap and position 6 does not.
            if (((position) / numberColumns) < ((state.getItemCount() - 1) / numberColumns)) {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            }
        } else {
            // Moves to a 1-based position before the column test.
            position++;
            // The condition is false only when the item is the last one and the item count is a
            // multiple of the column count. With 1 column and 5 items, only position 4 (now 5)
            // skips the right gap.
            if (position % numberColumns != 0 || position != state.getItemCount()) {
                outRect.set(0, 0, (int) mPaint.getStrokeWidth(), 0);
            }
        }

    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // Half the stroke width, so a line centred at the child's edge plus offset fills the
        // reserved gap; an 8 px stroke is drawn at edge + 4.
        final int offset = (int) (mPaint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
            final RecyclerView.LayoutManager manager = parent.getLayoutManager();
            final int numberColumns;
            if (manager instanceof GridLayoutManager) {
                numberColumns = ((GridLayoutManager) manager).getSpanCount();
            } else {
                numberColumns = 1;
            }
            // The last adapter item is never drawn on, whatever the orientation.
            if (position != state.getItemCount() - 1) {
                if (mOrientation == DividerOrientation.HORIZONTAL) {
                    if (((position) / numberColumns) < ((state.getItemCount() - 1) / numberColumns)) {
                        c.drawLine(child.getLeft(), child.getBottom() + offset, child.getRight(), child.getBottom() + offset, mPaint);

                    }
                } else {
                    position++;
                    if (position % numberColumns != 0 || position != state.getItemCount()) {

                        c.drawLine(child.getRight() + offset, child.getTop(), child.getRight() + offset, child.getBottom(), mPaint);
                    }
                }
            }
        }
    }

    public enum DividerOrientation {
        HORIZONTAL, VERTICAL
    }
}
