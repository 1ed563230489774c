/*
 * Butter Knife view binding for ChangeSkinDetaiActivity. The constructor looks up five views in
 * source by id and assigns them straight into the activity's @BindView fields. unbind clears them
 * again.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class ChangeSkinDetaiActivity_ViewBinding<T extends ChangeSkinDetaiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeSkinDetaiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and type-checked. A missing id or a view of another class fails here
    // instead of leaving a null field, and the description string names the field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnUseSkin = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'btnUseSkin'", Button.class);
    target.tvFreeType = Utils.findRequiredViewAsType(source, R.id.tv_free_type, "field 'tvFreeType'", TextView.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.btnUseSkin = null;
    target.tvFreeType = null;
    target.recy = null;

    // Dropping the reference after clearing the views lets the activity be released even if this
    // binder object is kept.
    this.target = null;
  }
}
