/*
 * Binds MomentsActivity's indicator, pager, back icon, title and right icon from its layout, and
 * routes clicks on iv_back and iv_share to onViewClicked through debouncing listeners. unbind
 * clears the five fields, detaches both listeners and throws if it runs a second time.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;

public class MomentsActivity_ViewBinding<T extends MomentsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the iv_back view, and the next field holds iv_share, so unbind can remove their click
   * listeners.
   */
  private View view2131230973;

  private View view2131231027;

  @UiThread
  public MomentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator_moments, "field 'indicator'", CaterpillarIndicator.class);
    target.vpMoments = Utils.findRequiredViewAsType(source, R.id.vp_moments_main, "field 'vpMoments'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The iv_share id is bound to the field named ivRight; onViewClicked still switches on the id,
    // so iv_share is the id that opens the publish screen.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_share, "field 'ivRight'", ImageView.class);
    view2131231027 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.vpMoments = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;

    // Detaching the listeners drops their captured reference to the activity.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231027.setOnClickListener(null);
    view2131231027 = null;

    this.target = null;
  }
}
