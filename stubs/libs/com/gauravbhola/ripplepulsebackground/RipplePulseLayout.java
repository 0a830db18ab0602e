/*
 * Stand-in for RipplePulseLayout of com.gauravbhola.ripplepulsebackground (the
 * "RipplePulseBackground" library), which no registry serves: a RelativeLayout that draws a
 * pulsing circle behind its children while the ripple animation runs. Only the members the app
 * calls are here: startRippleAnimation and stopRippleAnimation.
 */
package com.gauravbhola.ripplepulsebackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout {

    private static final int RIPPLE_COLOR = Color.parseColor("#4CAF50");
    private static final long DURATION_MILLIS = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private boolean rippling;
    private float progress;

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RIPPLE_COLOR);
        // The ripple is drawn by this layout itself, behind the children.
        setWillNotDraw(false);
    }

    /**
     * Starts the pulse; a call while it already pulses changes nothing.
     */
    public void startRippleAnimation() {
        rippling = true;
        if (isAttachedToWindow()) {
            startAnimator();
        }
    }

    /**
     * Stops the pulse and clears the circle.
     */
    public void stopRippleAnimation() {
        rippling = false;
        cancelAnimator();
        invalidate();
    }

    private void startAnimator() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rippling) {
            return;
        }
        // The circle grows from a third of the half-size to the full half-size and fades out.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float radius = maxRadius / 3f + (maxRadius - maxRadius / 3f) * progress;
        paint.setAlpha((int) (160 * (1f - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row scrolled back into view pulses again if it was pulsing when it left.
        if (rippling) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No frames are needed while detached; the pulse state is kept for the next attach.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
