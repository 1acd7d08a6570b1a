// Stand-in for hacknife carouselbanner's CarouselImageFactory: loads one banner image url into an ImageView.
package com.hacknife.carouselbanner.interfaces;

import android.widget.ImageView;

public interface CarouselImageFactory {
    void onLoadFactory(String url, ImageView view);
}
