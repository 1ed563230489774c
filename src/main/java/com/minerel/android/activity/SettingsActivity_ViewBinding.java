package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * These five fields keep the clickable views so unbind can detach their listeners even after the
   * target's fields are set to null.
   */
  private View view2131230973;

  private View view2131231044;

  private View view2131230153;

  private View view2131230321;

  private View view2131230807;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a missing id reports
    // what depended on it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main thread runs
    // its re-enable step, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredViewAsType does the lookup and the type check in one call for views that need no
    // click listener.
    target.switchSmallWindow = Utils.findRequiredViewAsType(source, R.id.switch_small_window, "field 'switchSmallWindow'", SwitchCompat.class);
    target.switchAutoPlay = Utils.findRequiredViewAsType(source, R.id.switch_auto_play, "field 'switchAutoPlay'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "field 'llClearCache' and method 'onViewClicked'");
    target.llClearCache = Utils.castView(view, R.id.ll_clear_cache, "field 'llClearCache'", LinearLayout.class);
    view2131231044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copyright, "field 'llCopyright' and method 'onViewClicked'");
    target.llCopyright = Utils.castView(view, R.id.ll_copyright, "field 'llCopyright'", LinearLayout.class);
    view2131230153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_private, "field 'llPrivate' and method 'onViewClicked'");
    target.llPrivate = Utils.castView(view, R.id.ll_private, "field 'llPrivate'", LinearLayout.class);
    view2131230321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The version text view is only stored; the activity fills it in initView.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_out, "field 'btnLoginOut' and method 'onViewClicked'");
    target.btnLoginOut = Utils.castView(view, R.id.btn_login_out, "field 'btnLoginOut'", Button.class);
    view2131230807 = view;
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
    // A null target means the bindings were already cleared, so a repeat call fails before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.switchSmallWindow = null;
    target.switchAutoPlay = null;
    target.llClearCache = null;
    target.llCopyright = null;
    target.llPrivate = null;
    target.tvVersion = null;
    target.btnLoginOut = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // anonymous classes that capture the target.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231044.setOnClickListener(null);
    view2131231044 = null;
    view2131230153.setOnClickListener(null);
    view2131230153 = null;
    view2131230321.setOnClickListener(null);
    view2131230321 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;

    this.target = null;
  }
}
