package com.evterel.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the home business grid: equal gaps between the spanCount columns and between rows.
 */
public class BusinessDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int space;

    public BusinessDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = space * column / spanCount;
        outRect.right = space - space * (column + 1) / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
