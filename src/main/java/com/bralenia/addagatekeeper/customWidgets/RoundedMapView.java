/*
 * Computes a corner radius in pixels when the view is built, turns it into a rounded-rectangle
 * path each time the view's size changes, and clips the children's drawing to that path. All four
 * constructors run init after super, so the radius is set before the first size change builds the
 * path.
 */
package com.bralenia.addagatekeeper.customWidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * A MapView whose drawing is clipped to rounded corners, so the map sits in a card-like frame.
 * The host still forwards the lifecycle calls (onCreate, onResume, onPause, onDestroy,
 * onLowMemory) as for any MapView.
 */
public class RoundedMapView extends MapView {

    /**
     * Given in dp and turned into pixels by init, e.g. 12 dp on a screen of density 2.0 gives a 24
     * px radius.
     */
    private static final float CORNER_RADIUS_DP = 12f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedMapView(Context context) {
        super(context);
        init(context);
    }

    public RoundedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RoundedMapView(Context context, GoogleMapOptions options) {
        super(context, options);
        init(context);
    }

    private void init(Context context) {
        cornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Reset first, or each resize would add another rectangle to the old path instead of
        // replacing it.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip sits between save and restoreToCount, so it limits only the children's drawing
        // and nothing drawn after them.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
