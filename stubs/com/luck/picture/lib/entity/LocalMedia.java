// Stand-in for PictureSelector's LocalMedia: one picked picture file and, when cropping was asked for, the cropped file's path.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getCutPath() {
        return cutPath;
    }
}
