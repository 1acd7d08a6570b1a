// Stand-in for hacknife carouselbanner's Banner: holds the app-wide image factory that carousel banners load their images with.
package com.hacknife.carouselbanner;

import com.hacknife.carouselbanner.interfaces.CarouselImageFactory;

public class Banner {
    private static CarouselImageFactory factory;

    public static void init(CarouselImageFactory imageFactory) {
        factory = imageFactory;
    }
}
