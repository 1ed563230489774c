/*
 * Binds the activity's five view fields to views looked up by id in the given root view, and
 * clears them again on unbind. The constructor uses findRequiredViewAsType, which fails if an id
 * is missing or the view has another type, so the fields are all set before the activity uses
 * them.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.minerel.android.R;

public class ChooseMatchDetailActivity_ViewBinding<T extends ChooseMatchDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseMatchDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_match, "field 'recyclerView'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmptyView'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and fails immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshlayout = null;
    target.recyclerView = null;
    target.llEmptyView = null;
    target.ivBack = null;
    target.tvTitle = null;

    // Dropping the target marks the binding as cleared, which is what the check above tests.
    this.target = null;
  }
}
