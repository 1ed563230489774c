/*
 * Connects the password-reset screen's views to the activity's fields. It finds each view by id
 * under the given root view and checks its type. Clicks on the back icon, the send-code button and
 * the commit button all go to the activity's single onViewClicked handler. The constructor fills
 * everything on the UI thread. unbind later clears every field and listener and drops the target,
 * so calling unbind a second time throws IllegalStateException.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> implements Unbinder {
  /**
   * The activity being bound. It stays set until unbind, and null here marks the bindings as
   * already cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here as plain Views so that unbind can detach their listeners
   * after the activity's typed fields have been nulled.
   */
  private View ivBackView;

  private View btnSendCodeView;

  private View btnCommitView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names both
    // the field and the click method so the error message points at them.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not call
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rootBackTitleBar = Utils.findRequiredViewAsType(source, R.id.root_back_title_bar, "field 'rootBackTitleBar'", RelativeLayout.class);
    target.etMopile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMopile'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'etNewPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    // Same pattern as the back icon: look the view up once, cast it into the field, keep the raw
    // view and attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onViewClicked'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    btnSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etVerifycode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'etVerifycode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because this.target is set to null at the end of the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivBack = null;
    target.tvTitle = null;
    target.rootBackTitleBar = null;
    target.etMopile = null;
    target.etNewPwd = null;
    target.etConfirmPwd = null;
    target.btnSendCode = null;
    target.etVerifycode = null;
    target.btnCommit = null;

    // Each listener is removed before its reference is dropped, since the anonymous listener
    // captures target and would otherwise keep the activity reachable from the view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;

    // Clearing target last arms the guard above for any later call.
    this.target = null;
  }
}
