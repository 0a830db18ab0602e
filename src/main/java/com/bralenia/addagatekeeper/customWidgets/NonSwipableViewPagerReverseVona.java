package com.bralenia.addagatekeeper.customWidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The non-swipable pager of the app-to-app check-in form. With wrap_content height it takes the
 * height of its tallest page, so the form below follows the approval page shown (the form calls
 * requestLayout after it changes a page).
 */
public class NonSwipableViewPagerReverseVona extends NonSwipableViewPager {

    public NonSwipableViewPagerReverseVona(Context context) {
        super(context);
    }

    public NonSwipableViewPagerReverseVona(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager add its pages.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }
}
