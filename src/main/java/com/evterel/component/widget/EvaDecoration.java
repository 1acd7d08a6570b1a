/*
 * Splits one pixel gap across the cells of each row, so every cell loses the same width.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps, 10 dp by default, between the cells of a grid with the given number of columns.
 */
public class EvaDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public EvaDecoration(Context context, int spanCount) {
        this(context, spanCount, 10);
    }

    protected EvaDecoration(Context context, int spanCount, int spaceDp) {
        this.spanCount = spanCount;
        // Converts dp to px: 10 dp at density 3 gives 30 px.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With space 30 and 3 columns, column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0. Each cell gives up 20 px, and each gap between cells is 30
        // px.
        outRect.left = space * column / spanCount;
        outRect.right = space - space * (column + 1) / spanCount;
        // Only cells after the first row get a top gap, so there is none above the grid.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
