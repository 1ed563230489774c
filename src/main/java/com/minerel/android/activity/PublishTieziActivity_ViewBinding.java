/*
 * Wires the publish screen's views into a PublishTieziActivity. The constructor finds each view by
 * id in the source tree and stores it in the target's fields. Clicks on the back icon and on the
 * right-hand title text both go to target.onViewClicked through debouncing listeners. unbind
 * reverses this once: it nulls the five fields, detaches both listeners and drops the target, and
 * a second call throws.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class PublishTieziActivity_ViewBinding<T extends PublishTieziActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the back icon's listener after the target's own field has been
   * nulled; view2131231492 does the same for the right-hand text.
   */
  private View view2131230973;

  private View view2131231492;

  @UiThread
  public PublishTieziActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is absent, and the string names the field
    // and method for that failure's message. castView then checks that the same view really is an
    // ImageView before it is stored.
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
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131231492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two input fields get no listeners; only their references are handed to the activity.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_tiezi_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_tiezi_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before it touches any
    // field or listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.etTitle = null;
    target.etContent = null;

    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231492.setOnClickListener(null);
    view2131231492 = null;

    this.target = null;
  }
}
