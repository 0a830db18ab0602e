/*
 * Draws a span's text on a filled rounded rectangle that extends past the text by the padding on
 * both sides. getSize reserves the text width plus twice the padding in the line, and draw fills
 * the rectangle from baseline plus ascent down to baseline plus descent, then draws the text
 * shifted right by the padding.
 */
package com.bralenia.addagatekeeper.viewHelpers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
    private val backgroundColor: Int,
    private val padding: Int,
    private val radius: Float
) :
    ReplacementSpan() {
    /**
     * A separate anti-aliased paint is used for the background, so filling the rectangle never
     * changes the color of the text paint passed into draw.
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val textWidth = paint.measureText(text.subSequence(start, end).toString())
        // Example: padding 8 and text 50 px wide reserve 66 px. The font metrics are left
        // untouched, so line height still comes from the text paint.
        return (padding + textWidth + padding).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val textWidth = paint.measureText(text, start, end)
        val descent = paint.fontMetrics.descent
        val ascent = paint.fontMetrics.ascent

        val rectTop = y + paint.fontMetrics.ascent
        val rectBottom = y + paint.fontMetrics.descent

        val rect = RectF(x, rectTop, padding * 2.toFloat() + textWidth + x, rectBottom)
        if(radius != 0f)
            canvas.drawRoundRect(rect, radius, radius, bgPaint)
        else
            canvas.drawRoundRect(rect, radius, radius, bgPaint)
        canvas.drawText(text, start, end, padding.toFloat() + x, y.toFloat(), paint)
    }
}
