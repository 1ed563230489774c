/*
 * Connects UpdateMobilePhoneActivity to its layout. Seven fields are found by id and cast to their
 * declared widget types, and the back, send-code and commit views forward clicks to
 * target.onViewClicked. unbind reverses this once: it clears the seven fields, detaches the three
 * listeners and forgets the target. Calling it again throws IllegalStateException.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class UpdateMobilePhoneActivity_ViewBinding<T extends UpdateMobilePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the back icon's listener; the next two fields do the same for the
   * send-code and commit buttons.
   */
  private View view2131230973;

  private View view2131230812;

  private View view2131230803;

  @UiThread
  public UpdateMobilePhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // The clicked view is passed on, so onViewClicked can switch on its id and one method serves
    // all three clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Views with no click handler are found and type-checked in one call. A missing id or the
    // wrong widget type fails here at bind time, not later on first use.
    target.tvCurMobile = Utils.findRequiredViewAsType(source, R.id.tv_cur_mobile, "field 'tvCurMobile'", TextView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etVerifycode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'etVerifycode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onViewClicked'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    view2131230803 = view;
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
    // Fails before any field is cleared when unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvCurMobile = null;
    target.etMobile = null;
    target.etVerifycode = null;
    target.btnSendCode = null;
    target.btnCommit = null;

    // Each listener is removed before its view reference is dropped.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;

    this.target = null;
  }
}
