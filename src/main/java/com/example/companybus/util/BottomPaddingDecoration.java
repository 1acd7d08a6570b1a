/*
 * Adds the same fixed bottom offset under every RecyclerView item, giving each row an equal gap
 * below it.
 */
package com.example.companybus.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomPaddingDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;

    public BottomPaddingDecoration(Context context, int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The value goes straight into the item's offset rectangle, which is in pixels, so callers
        // convert from dp before passing it in.
        outRect.bottom = dividerHeight;
    }
}
