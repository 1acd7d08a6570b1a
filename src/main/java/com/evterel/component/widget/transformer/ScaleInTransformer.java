package com.evterel.component.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the current page at full size and shrinks pages as they move away from the centre.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale;
        if (position < -1 || position > 1) {
            scale = MIN_SCALE;
        } else {
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setPivotY(page.getHeight() / 2f);
        page.setPivotX(position < 0 ? page.getWidth() : (position > 0 ? 0 : page.getWidth() / 2f));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
