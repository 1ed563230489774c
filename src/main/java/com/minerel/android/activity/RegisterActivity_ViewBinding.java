/*
 * Connects RegisterActivity's annotated fields and click handler to a view tree. The constructor
 * looks up each required id in source, casts it to the field's type and stores it on target. For
 * the six clickable views it also keeps its own reference and installs a debouncing listener that
 * forwards to target.onClick. unbind reverses this: it nulls every target field, detaches those
 * six listeners and drops target, so it can succeed only once per binding.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set to null by unbind, and a null here marks the binding as already released.
   */
  protected T target;

  /**
   * Back icon view, kept so unbind can remove its click listener.
   */
  private View view2131230973;

  /**
   * Send-code button view, kept for the same reason.
   */
  private View view2131230812;

  /**
   * Register button view, kept so unbind can detach its listener.
   */
  private View view2131230811;

  private View view2131231478;

  /**
   * Privacy text view, kept for listener removal.
   */
  private View view2131231485;

  /**
   * Go-to-login text view, kept for listener removal.
   */
  private View view2131231402;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the quoted field if the id is missing or has another
    // view type, so the layout and the fields must stay in step.
    target.rootTitlebar = Utils.findRequiredViewAsType(source, R.id.root_back_title_bar, "field 'rootTitlebar'", RelativeLayout.class);
    // Clickable views are found and cast in two steps, so the same View can also get the listener
    // and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // This listener ignores further clicks until the main thread runs the task it posts after the
    // first one. That stops a burst of taps from calling onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Non-clickable fields need only a single typed lookup.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etUserNum = Utils.findRequiredViewAsType(source, R.id.et_user_num, "field 'etUserNum'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'etVerifyCode'", EditText.class);
    target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityLogin = Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    view2131230811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tvNotice' and method 'onClick'");
    target.tvNotice = Utils.castView(view, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    view2131231478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_private, "field 'tvPrivate' and method 'onClick'");
    target.tvPrivate = Utils.castView(view, R.id.tv_private, "field 'tvPrivate'", TextView.class);
    view2131231485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_login, "field 'tvClickLogin' and method 'onClick'");
    target.tvClickLogin = Utils.castView(view, R.id.tv_click_login, "field 'tvClickLogin'", TextView.class);
    view2131231402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every @BindView field in RegisterActivity has a lookup here and a matching null in unbind.
    // Adding a field there needs both.
    target.llNavRoot = Utils.findRequiredViewAsType(source, R.id.ll_nav_root, "field 'llNavRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here because target is nulled at the end of the first, so released
    // views are never touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these lines the activity must not read its view fields, since they are all null.
    target.rootTitlebar = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.etUserNum = null;
    target.etVerifyCode = null;
    target.etPwdConfirm = null;
    target.etPwd = null;
    target.btnSendCode = null;
    target.activityLogin = null;
    target.btnRegister = null;
    target.checkBox = null;
    target.tvNotice = null;
    target.tvPrivate = null;
    target.tvClickLogin = null;
    target.llNavRoot = null;

    // Listeners are removed through the stored views, because the matching target fields were
    // already nulled above.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131231478.setOnClickListener(null);
    view2131231478 = null;
    view2131231485.setOnClickListener(null);
    view2131231485 = null;
    view2131231402.setOnClickListener(null);
    view2131231402 = null;

    // Clearing target is what makes the guard at the top reject any later call.
    this.target = null;
  }
}
