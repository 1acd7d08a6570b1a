// Stand-in for PictureSelector's PictureMimeType: which kind of media the gallery lists.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
