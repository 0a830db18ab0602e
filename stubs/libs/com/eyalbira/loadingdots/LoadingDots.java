/*
 * Stand-in for LoadingDots (com.eyalbira.loadingdots:loading-dots), which no registry serves: a
 * small working view that draws a row of dots jumping one after another while it is shown, with
 * startAnimation/stopAnimation. Written for this project; the library's XML attributes are not
 * read (three 8dp dots in the theme's accent colour, fixed timing).
 */
package com.eyalbira.loadingdots;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws three dots in a row, each rising on a half-sine during its own third of a 900 ms linear
 * loop that repeats until stopped. The view always starts itself on attach and stops on detach,
 * while the library's auto-play attribute can turn off that automatic start.
 */
public class LoadingDots extends View {

    private static final int DOTS_COUNT = 3;
    private static final long LOOP_DURATION = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotSpace;
    private final float jumpDistance;
    private ValueAnimator animator;
    private float progress;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        dotSize = 8 * dp;
        dotSpace = 6 * dp;
        jumpDistance = 4 * dp;
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        paint.setColor(found && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && accent.type <= TypedValue.TYPE_LAST_COLOR_INT ? accent.data : Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (DOTS_COUNT * dotSize + (DOTS_COUNT - 1) * dotSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotSize + jumpDistance) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2;
        float baseY = getPaddingTop() + jumpDistance + radius;
        for (int i = 0; i < DOTS_COUNT; i++) {
            // each dot jumps during its own share of the loop
            float phase = progress * DOTS_COUNT - i;
            float lift = phase > 0 && phase < 1 ? (float) Math.sin(Math.PI * phase) * jumpDistance : 0;
            float x = getPaddingLeft() + radius + i * (dotSize + dotSpace);
            canvas.drawCircle(x, baseY - lift, radius, paint);
        }
    }

    public void startAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(LOOP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
