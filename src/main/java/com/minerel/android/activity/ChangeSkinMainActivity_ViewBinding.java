/*
 * Butter Knife binding for ChangeSkinMainActivity. The constructor fills its three @BindView
 * fields from source by id, using required, type-checked lookups. unbind sets them and the target
 * reference back to null.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class ChangeSkinMainActivity_ViewBinding<T extends ChangeSkinMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeSkinMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A layout without one of these ids or with a different view class fails in the constructor,
    // not later as a null field.
    target.recyChangeSkin = Utils.findRequiredViewAsType(source, R.id.recy_change_skin_main, "field 'recyChangeSkin'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyChangeSkin = null;
    target.tvTitle = null;
    target.ivBack = null;

    this.target = null;
  }
}
