/*
 * Connects UserInfoActivity's view fields to views looked up in a given source view, and sends
 * clicks on seven of them to target.onViewClicked. The constructor fills the fields, and unbind
 * sets them to null and removes the click listeners.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is bounded by UserInfoActivity, so an instance of a subclass can be bound with the same code.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind and checked there, which makes a second unbind fail instead of silently
   * clearing again.
   */
  protected T target;

  /**
   * These fields keep each clickable view so unbind can remove its listener after the target's
   * fields have been cleared.
   */
  private View view2131230973;

  private View view2131230939;

  private View view2131231579;

  private View view2131231554;

  private View view2131230807;

  private View view2131231559;

  private View view2131231558;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // DebouncingOnClickListener passes clicks to doClick while dropping rapid repeats, and every
    // clickable view here is handled by the same onViewClicked switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are fetched and cast in one call, and no reference is kept for
    // unbind.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rootBackTitleBar = Utils.findRequiredViewAsType(source, R.id.root_back_title_bar, "field 'rootBackTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'userAvatar' and method 'onViewClicked'");
    target.userAvatar = Utils.castView(view, R.id.user_avatar, "field 'userAvatar'", CircleImageView.class);
    view2131231579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_user_avatar, "field 'rLIconUserAvatar' and method 'onViewClicked'");
    target.rLIconUserAvatar = Utils.castView(view, R.id.icon_user_avatar, "field 'rLIconUserAvatar'", RelativeLayout.class);
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivArrowAvatar = Utils.findRequiredViewAsType(source, R.id.iv_arrow_avatar, "field 'ivArrowAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_uname, "field 'tvUname' and method 'onViewClicked'");
    target.tvUname = Utils.castView(view, R.id.tv_uname, "field 'tvUname'", TextView.class);
    view2131231554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearMember = Utils.findRequiredViewAsType(source, R.id.linear_member, "field 'linearMember'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_uphone, "field 'tvUphone' and method 'onViewClicked'");
    target.tvUphone = Utils.castView(view, R.id.tv_uphone, "field 'tvUphone'", TextView.class);
    view2131231559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearMyCollect = Utils.findRequiredViewAsType(source, R.id.linear_my_collect, "field 'linearMyCollect'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login_out, "field 'btnLoginOut' and method 'onViewClicked'");
    target.btnLoginOut = Utils.castView(view, R.id.btn_login_out, "field 'btnLoginOut'", Button.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearUpdatePwd = Utils.findRequiredViewAsType(source, R.id.linear_upade_pwd, "field 'linearUpdatePwd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_update_pwd, "field 'tvUpdatePwd' and method 'onViewClicked'");
    target.tvUpdatePwd = Utils.castView(view, R.id.tv_update_pwd, "field 'tvUpdatePwd'", TextView.class);
    view2131231558 = view;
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
    // Calling unbind twice throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rootBackTitleBar = null;
    target.userAvatar = null;
    target.rLIconUserAvatar = null;
    target.ivArrowAvatar = null;
    target.tvUname = null;
    target.linearMember = null;
    target.tvUphone = null;
    target.linearMyCollect = null;
    target.btnLoginOut = null;
    target.linearUpdatePwd = null;
    target.tvUpdatePwd = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listeners once unbind has run.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131231579.setOnClickListener(null);
    view2131231579 = null;
    view2131231554.setOnClickListener(null);
    view2131231554 = null;
    view2131231559.setOnClickListener(null);
    view2131231559 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131231558.setOnClickListener(null);
    view2131231558 = null;
  }
}
