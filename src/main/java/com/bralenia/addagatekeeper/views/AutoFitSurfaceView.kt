/*
 * A SurfaceView that sizes itself to a set aspect ratio and turns pinch gestures into a zoom
 * factor. setAspectRatio stores the ratio, fixes the surface buffer size and requests layout,
 * after which onMeasure enlarges one side of the measured size to match the ratio. Touch events go
 * first to a scale detector, whose listener multiplies a running scale and passes each accepted
 * value to the callback set with setZoomListener.
 */
package com.bralenia.addagatekeeper.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import timber.log.Timber
import kotlin.math.roundToInt

class AutoFitSurfaceView : SurfaceView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    companion object {
        // Upper bound for zoom; setMaxZoom can lower maxZoom below this value but never raise it
        // above.
        const val DEFAULT = 2.5f
    }

    private val mScaleDetector: ScaleGestureDetector
    private var mScale = 1.0f
    private var maxZoom = DEFAULT

    private var aspectRatio = 0f
    private var consumer: ((scale: Float) -> Unit)? = null


    init {
        mScaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // scaleFactor is the change since the previous scale event, so multiplying it
                    // in keeps a running total.
                    val scaledScale = mScale * detector.scaleFactor
                    Timber.d("Scale %f", scaledScale)
                    // Both bounds are strict. A product at or below 1.0, or at or above maxZoom,
                    // is dropped and mScale keeps its last value. For example, 2.4 times 1.1 gives
                    // 2.64, which is ignored under the default cap of 2.5.
                    if (scaledScale > 1.0f && scaledScale < maxZoom) {
                        mScale = scaledScale
                        consumer?.invoke(mScale)
                    }
                    return true
                }

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {

                }

            })

    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters.
     * @param width The width of the ratio.
     * @param height The height of the ratio.
     */
    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    fun setMaxZoom(zoom: Float){
        maxZoom = zoom.coerceAtMost(DEFAULT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var finalWidth = MeasureSpec.getSize(widthMeasureSpec)
        var finalHeight = MeasureSpec.getSize(heightMeasureSpec)

        if (aspectRatio != 0f) {
            var ratio = aspectRatio
            // Example with setAspectRatio(4, 3) and a 1080x1920 spec: the width is not larger, so
            // the ratio becomes 0.75. Since 1080 < 1920 * 0.75 = 1440, the width grows to 1440,
            // and the view covers the space rather than fitting inside it.
            if (finalWidth <= finalHeight) {
                ratio = 1f / ratio // invert the ratio if the width is not bigger than the height.
            }
            if (finalWidth < finalHeight * ratio) {
                finalWidth = (finalHeight * ratio).roundToInt()
            } else {
                finalHeight = (finalWidth / ratio).roundToInt()
            }
            Timber.d("Measured dimensions set: $finalWidth x $finalHeight")
            setMeasuredDimension(finalWidth, finalHeight)
        } else {
            setMeasuredDimension(finalWidth, finalHeight)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the detector reports the event as handled, it is consumed here; otherwise a click
        // is performed and the event goes to the default SurfaceView handling.
        return if (mScaleDetector.onTouchEvent(event)) {
            true
        } else {
            performClick()
            return super.onTouchEvent(event)
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it. It receives every accepted scale
     * value.
     */
    fun setZoomListener(consumer: (scale: Float) -> Unit){
        this.consumer = consumer
    }
}
