package com.evterel.common.widget;

import android.content.Context;

import com.evterel.component.widget.EvaDecoration;

/**
 * Spacing of the home business grid: equal gaps of 8 dp between the spanCount columns and between rows.
 */
public class BusinessDecoration extends EvaDecoration {

    public BusinessDecoration(Context context, int spanCount) {
        super(context, spanCount, 8);
    }
}
