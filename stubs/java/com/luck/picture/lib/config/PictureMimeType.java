// Stand-in for com.luck.picture.lib (PictureSelector): small working replacement written from this app's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
