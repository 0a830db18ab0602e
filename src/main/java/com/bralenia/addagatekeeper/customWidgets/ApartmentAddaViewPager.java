package com.bralenia.addagatekeeper.customWidgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager for the landing screen's module pages and the image viewer.
 */
public class ApartmentAddaViewPager extends ViewPager {

    public ApartmentAddaViewPager(Context context) {
        super(context);
    }

    public ApartmentAddaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
