/*
 * Lays the window out under the status bar and then fills that strip itself. The first child acts
 * as a spacer sized to the top inset, the second child is pushed down by the same amount, and an
 * optional drawable is painted across the strip. Styled attributes supply the drawable and an
 * optional layout to inflate as children.
 */
package com.bralenia.addagatekeeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.bralenia.addagatekeeper.R;

public class StatusBarInsetLayout extends FrameLayout {
    private final Rect mTempRect = new Rect();
    private View contentView;
    private View statusBarView;
    private Drawable statusBarBackground;
    private int statusBarHeight;

    public StatusBarInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.StatusBarInsetLayout, defStyle,
                0);

        // Attributes are read by index: 0 is the status-bar drawable and 1 the layout resource,
        // with -1 meaning none.
        statusBarBackground = typedArray.getDrawable(0);
        int layoutId = typedArray.getResourceId(1, -1);

        typedArray.recycle();
        if (layoutId != -1) {
            inflate(context, layoutId, this);
        }

        // Asks for layout behind the status bar so the window reports a top inset for
        // dispatchApplyWindowInsets to use.
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects at least two children, the spacer first and the content second.
        statusBarView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // With a top inset of 63 px, the spacer becomes 63 px tall, the content gets a 63 px top
        // margin and onDraw paints bounds (0, 0, width, 63). Drawing is turned on only when a
        // drawable exists, and the insets are consumed so children do not apply them again.
        statusBarHeight = insets.getSystemWindowInsetTop();
        statusBarView.getLayoutParams().height = statusBarHeight;
        ((LayoutParams) contentView.getLayoutParams()).topMargin = statusBarHeight;
        setWillNotDraw(statusBarBackground == null);
        postInvalidateOnAnimation();
        return insets.consumeSystemWindowInsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the status bar.
        if(statusBarHeight != 0) {
            if (statusBarBackground != null) {
                mTempRect.set(0, 0, getWidth(), statusBarHeight);
                statusBarBackground.setBounds(mTempRect);
                statusBarBackground.draw(canvas);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a changing drawable invalidate this view; the callback is cleared on detach so the
        // drawable stops referring to it.
        if (statusBarBackground != null) statusBarBackground.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusBarBackground != null) statusBarBackground.setCallback(null);
    }

    public View getStatusBarView() {
        return statusBarView;
    }
}
