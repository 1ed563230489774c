/*
 * Loads images into ImageViews with Glide, each method building a RequestOptions with a
 * placeholder error drawable, full disk caching and no fade animation. The remote loaders may
 * prefix bare paths with the image host and rewrite the file name to a sized form such as
 * name.80x80.png, while the local and original loaders pass the source through unchanged,
 * optionally adding a rounded-corner transform.
 */
package com.minerel.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;

/**
 * 图片加载工具类
 */

public class GlideUtil {

    /**
     * load image width 80x80
     * @param context context
     * @param url url
     * @param collectionImg imageview
     */
    public static void loadHeadImage(Context context, String url, ImageView collectionImg) {
        // Null or empty becomes "", which skips the host prefix and all suffix rewrites below.
        if (TextUtils.isEmpty(url))
            url = "";

        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_tab_touxiang_live_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // Any URL containing "http" anywhere is treated as absolute; others get the image host
        // prepended, so "a/b.png" becomes the host followed by "a/b.png".
        if (!TextUtils.isEmpty(url)&&!url.contains("http"))
            url = "http://image.example/"+url;
        // endsWith checks the extension without its dot, but replace needs the dot, so "photopng"
        // matches yet stays unchanged; replace also rewrites every occurrence, so "x.png/y.png"
        // becomes "x.80x80.png/y.80x80.png".
        if (url.endsWith("png")) {
            url = url.replace(".png",".80x80.png");
        } else if (url.endsWith("jpg")) {
            url = url.replace(".jpg",".80x80.jpg");
        } else if (url.endsWith("jpeg")) {
            url = url.replace(".jpeg",".80x80.jpeg");
        }
        Glide.with(context).load(url).apply(options).into(collectionImg);
    }

    /**
     * load image width 120x120
     * @param context context
     * @param url url
     * @param collectionImg imageview
     */
    public static void loadTempImage(Context context, String url, ImageView collectionImg) {
        // No null or empty guard and no host prefix here, so url must be non-null and already
        // complete; for "p.jpg" the request becomes "p.120x120.jpg".
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_img_default_live)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        if (url.endsWith("png")) {
            url = url.replace(".png",".120x120.png");
        } else if (url.endsWith("jpg")) {
            url = url.replace(".jpg",".120x120.jpg");
        } else if (url.endsWith("jpeg")) {
            url = url.replace(".jpeg",".120x120.jpeg");
        }
        Glide.with(context).load(url).apply(options).into(collectionImg);
    }

    /**
     * load rounded image width 280x220
     * @param context context
     * @param url url
     * @param collectionImg imageview
     */
    public static void loadTempRandusImage(Context context, String url, ImageView collectionImg,int radus) {
        // The radius argument is in dp and is converted to pixels before GlideRoundTransform
        // receives it.
        int radiusPx = ScreenUtils.dp2px(context, radus);
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(context,radiusPx))
                .error(R.drawable.placeholder_img_default_live)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // A null url throws here; the suffix rewrite then targets 280x220, so "c.jpeg" becomes the
        // host followed by "c.280x220.jpeg".
        if (!url.contains("http"))
            url = "http://image.example/"+url;
        if (url.endsWith("png")) {
            url = url.replace(".png",".280x220.png");
        } else if (url.endsWith("jpg")) {
            url = url.replace(".jpg",".280x220.jpg");
        } else if (url.endsWith("jpeg")) {
            url = url.replace(".jpeg",".280x220.jpeg");
        }
        Glide.with(context).load(url).apply(options).into(collectionImg);
    }

    /**
     * 加载本地资源图片并设置圆角
     * @param context
     * @param resId
     * @param collectionImg
     */
    public static void loadLocalDraableImage(Context context, int resId, ImageView collectionImg,int raidu) {
        // Same dp-to-pixel conversion as loadTempRandusImage, with the rounded transform applied
        // to the drawable resource.
        int radiusPx = ScreenUtils.dp2px(context, raidu);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_img_default_live)
                .transform(new GlideRoundTransform(context,radiusPx))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // resId is a drawable resource id, so Glide loads it from resources.
        Glide.with(context).load(resId).apply(options).into(collectionImg);
    }

    /**
     * 加载本地文件图片，raidu不为0时设置圆角
     * @param context
     * @param url
     * @param collectionImg
     */
    public static void loadLocalFileImage(Context context, String url, ImageView collectionImg,int raidu) {
        RequestOptions options;
        // A radius of 0 skips both the transform and the dp conversion, so the image keeps square
        // corners.
        if (raidu==0){//不设置圆角
            options = new RequestOptions()
                    .error(R.drawable.placeholder_img_default_live)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate();
        }else{
            int radiusPx = ScreenUtils.dp2px(context,raidu);
            options = new RequestOptions()
                    .transform(new GlideRoundTransform(context,radiusPx))
                    .error(R.drawable.placeholder_img_default_live)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate();
        }


        Glide.with(context).load(url).apply(options).into(collectionImg);
    }

    /**
     * 加载原图
     * @param context context
     * @param url url
     * @param collectionImg imageview
     */
    public static void loadOriginImage(Context context, String url, ImageView collectionImg) {
        // The url goes to Glide unchanged, with no host prefix and no size suffix, so the
        // full-size source is requested.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_img_default_live)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(context).load(url).apply(options).into(collectionImg);
    }

}
