/*
 * Connects CircleActivity to its layout. The constructor looks up each view by id under source and
 * stores it in the matching activity field, failing with an exception if a required view is
 * missing or has the wrong type. The four clickable views (share, search, publish and back) get
 * debouncing listeners that forward to onViewClicked. Each of them is also kept in a field here so
 * unbind can detach it. After unbind every bound field is null, and a second call throws
 * IllegalStateException.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.minerel.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CircleActivity_ViewBinding<T extends CircleActivity> implements Unbinder {
  protected T target;

  /**
   * The click views are held here so unbind can remove the listeners set in the constructor.
   */
  private View shareClickView;

  private View searchClickView;

  private View publishClickView;

  /**
   * iv_back has no field in the activity, so this reference is the only way unbind reaches its
   * listener.
   */
  private View backClickView;

  @UiThread
  public CircleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpage_act_circle, "field 'mViewPager'", ViewPager.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // One lookup serves both the ivShare field and the click binding, so the error text names both
    // in case the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareClickView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.circleTeamHead = Utils.findRequiredViewAsType(source, R.id.circ_head, "field 'circleTeamHead'", CircleImageView.class);
    target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circ_name, "field 'tvCircleName'", TextView.class);
    target.tvCircleFocus = Utils.findRequiredViewAsType(source, R.id.tv_circ_focus, "field 'tvCircleFocus'", TextView.class);
    target.tvCircleFans = Utils.findRequiredViewAsType(source, R.id.tv_circ_fans, "field 'tvCircleFans'", TextView.class);
    target.tvCircleTieziCount = Utils.findRequiredViewAsType(source, R.id.tv_circ_tiezi, "field 'tvCircleTieziCount'", TextView.class);
    target.circleManeger = Utils.findRequiredViewAsType(source, R.id.circ_maneger, "field 'circleManeger'", CircleImageView.class);
    target.recyStick = Utils.findRequiredViewAsType(source, R.id.recy_stick, "field 'recyStick'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_publish, "field 'rlPublish' and method 'onViewClicked'");
    target.rlPublish = Utils.castView(view, R.id.rl_publish, "field 'rlPublish'", RelativeLayout.class);
    publishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back is bound for its click only, so the error text names just the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also serves as the bound flag. It is null after the first unbind, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mMagicIndicator = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.ivSearch = null;
    target.circleTeamHead = null;
    target.tvCircleName = null;
    target.tvCircleFocus = null;
    target.tvCircleFans = null;
    target.tvCircleTieziCount = null;
    target.circleManeger = null;
    target.recyStick = null;
    target.refreshlayout = null;
    target.appbar = null;
    target.rlPublish = null;

    // Removing the listeners stops the views from holding the target through their anonymous
    // listener objects.
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    publishClickView.setOnClickListener(null);
    publishClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
