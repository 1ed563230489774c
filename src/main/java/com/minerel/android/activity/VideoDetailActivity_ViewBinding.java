/*
 * Binds VideoDetailActivity's four @BindView fields and clears them again. The constructor finds
 * each required view in source by id, casts it to the field's type and assigns it to target.
 * unbind sets the four fields and the target reference to null.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;

public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.jzvdStd = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'jzvdStd'", JzvdStd.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.video_detail_title, "field 'titleBar'", CaterpillarIndicator.class);
    target.viewpage = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewpage'", ViewPager.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.jzvdStd = null;
    target.titleBar = null;
    target.viewpage = null;
    target.ivShare = null;

    this.target = null;
  }
}
