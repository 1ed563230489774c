// Stand-in for the Banner library (com.youth.banner): draws one page's image, written from this app's calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Loads path (whatever was given to Banner.setImages) into the page's ImageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
