// Plain stand-in for com.umeng.socialize (Umeng share SDK): hands the page to the platform's app as a plain
// ACTION_SEND and ends the share there (onResult); without that app the listener gets onError, as the SDK reports on
// such a device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, new IllegalArgumentException("no platform"));
            return;
        }
        String text = (web.getTitle() == null ? "" : web.getTitle() + "\n")
                + (web.getDescription() == null ? "" : web.getDescription() + "\n") + web.getUrl();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle()).putExtra(Intent.EXTRA_TEXT, text);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(platform, new IllegalStateException(platform + " app is not installed"));
            return;
        }
        activity.startActivity(intent);
        listener.onResult(platform);
    }
}
