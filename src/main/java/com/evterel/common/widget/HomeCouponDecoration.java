/*
 * Adds an 8 dp gap above each coupon row except the first, so the rows are spaced with no gap
 * above the list.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap between the rows of the home coupon list.
 */
public class HomeCouponDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public HomeCouponDecoration(Context context) {
        // 8 dp converted to pixels and truncated; a density of 2.75 gives 22.
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
