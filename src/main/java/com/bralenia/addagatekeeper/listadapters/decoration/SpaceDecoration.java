/*
 * Adds a bottom gap below RecyclerView rows and draws a line of the given colour and dp height
 * inside it. It works in one of two modes. If dividerPosition is set, only that one row gets the
 * gap. Otherwise every row below stateCount gets it, and setDrawLast(false) leaves out the final
 * row.
 */
package com.bralenia.addagatekeeper.listadapters.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used to draw dividers between {@link RecyclerView} rows.
 */

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    /**
     * When true, the last row also gets a gap; setDrawLast(false) lowers the cutoff by one.
     */
    private boolean drawLast = true;
    /**
     * -1 means no single divider row is chosen, which selects the every-row mode.
     */
    private int dividerPosition = -1;


    public SpaceDecoration(final Context context, final int color, float height) {
        mPaint = new Paint();
        mPaint.setColor(color);
        // Converts dp to pixels, so the stroke width and the gap are in screen pixels.
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(height);
    }

    public void setDividerPosition(final int position) {
        dividerPosition = position;
    }

    public void setDrawLast(final boolean drawLast) {
        this.drawLast = drawLast;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // position of the current item
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // For example, with 5 items and drawLast false, stateCount is 4, so positions 0–3 get a
        // gap and position 4 is cleared.
        final int stateCount = drawLast ? state.getItemCount() : state.getItemCount() - 1;
        if (dividerPosition != -1) {
            // In single-position mode, other rows' offsets are left as received.
            if (position == dividerPosition) {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            }
        } else {
            if (position < stateCount) {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            } else {
                outRect.setEmpty();
            }
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // Half the stroke width, so the line drawn at bottom + offset spans exactly the reserved
        // gap.
        final int offset = (int) (mPaint.getStrokeWidth() / 2);
        final int stateCount = drawLast ? state.getItemCount() : state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
            if (dividerPosition != -1) {
                if (position == dividerPosition) {
                    c.drawLine(child.getLeft(), child.getBottom() + offset, child.getRight(), child.getBottom() + offset, mPaint);
                }
            } else {
                if (position < stateCount) {
                    c.drawLine(child.getLeft(), child.getBottom() + offset, child.getRight(), child.getBottom() + offset, mPaint);
                }
            }
        }
    }
}
