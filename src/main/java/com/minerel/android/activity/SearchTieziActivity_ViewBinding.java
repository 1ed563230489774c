/*
 * Butter Knife binding for SearchTieziActivity: the constructor finds each required view in the
 * given root by id and assigns it to the activity's fields, and unbind clears them again, with a
 * second call rejected.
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

public class SearchTieziActivity_ViewBinding<T extends SearchTieziActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails if its id is missing from source or the view is not of the expected type;
   * note that R.id.recy_search_tiezi fills the field recy and R.id.et_search fills
   * etSearchContent.
   */
  @UiThread
  public SearchTieziActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearchContent'", EditText.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
    target.tvSearchCount = Utils.findRequiredViewAsType(source, R.id.tv_search_count, "field 'tvSearchCount'", TextView.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy_search_tiezi, "field 'recy'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
  }

  /**
   * Clears all seven bound fields so the activity no longer references its views, then drops the
   * target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against calling unbind twice, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.etSearchContent = null;
    target.llEmpty = null;
    target.llSearchResult = null;
    target.tvSearchCount = null;
    target.recy = null;
    target.refreshlayout = null;

    this.target = null;
  }
}
