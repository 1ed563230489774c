/*
 * Butter Knife binding for SearchCircleActivity: the constructor looks up each bound view in the
 * given root by id and writes it into the activity's fields, and unbind clears those fields and
 * the stored target.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.minerel.android.R;

public class SearchCircleActivity_ViewBinding<T extends SearchCircleActivity> implements Unbinder {
  protected T target;

  /**
   * Fails if an id is missing from source or its view has a different type; note that
   * R.id.iv_del_search_cirlce fills ivDelSearch.
   */
  @UiThread
  public SearchCircleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivDelSearch = Utils.findRequiredViewAsType(source, R.id.iv_del_search_cirlce, "field 'ivDelSearch'", ImageView.class);
    target.recySearchResult = Utils.findRequiredViewAsType(source, R.id.recy_search_result, "field 'recySearchResult'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views, then drops the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSearch = null;
    target.etSearch = null;
    target.ivDelSearch = null;
    target.recySearchResult = null;
    target.llEmpty = null;
    target.refreshlayout = null;

    this.target = null;
  }
}
