package com.evterel.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of vehicle types. The neighbouring pages stay drawn beside the current one, so the
 * scale transformer can show them smaller at the sides.
 */
public class TypeViewPager extends ViewPager {

    public TypeViewPager(Context context) {
        this(context, null);
    }

    public TypeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
