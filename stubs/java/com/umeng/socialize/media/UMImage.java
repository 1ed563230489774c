// Plain stand-in for com.umeng.socialize (Umeng share SDK): a share thumbnail, by URL or drawable.
package com.umeng.socialize.media;

import android.content.Context;

/** A plain-text share carries no thumbnail, so nothing of it is kept. */
public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
