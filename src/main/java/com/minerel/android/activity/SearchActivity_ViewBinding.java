/*
 * Finds each view the search screen needs in the inflated layout by its id and assigns it to the
 * matching SearchActivity field. It fails at once if any view is missing or has the wrong type. No
 * click listeners are attached here; SearchActivity sets them in setListener. unbind reverses the
 * assignments and may be called only once.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;
import com.minerel.android.view.FluidLayout;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null once unbound, which marks the binding as
   * used up.
   */
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an error naming the quoted field if the id is missing from the layout or
    // the view is not of the given class.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.rlFluidRoot = Utils.findRequiredViewAsType(source, R.id.rl_fluid, "field 'rlFluidRoot'", FluidLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.llHistoryTab = Utils.findRequiredViewAsType(source, R.id.ll_history_tab, "field 'llHistoryTab'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    target.ivDelSearch = Utils.findRequiredViewAsType(source, R.id.iv_del_search, "field 'ivDelSearch'", ImageView.class);
    // The history root is bound as a ScrollView, so the layout must declare this id on a
    // ScrollView.
    target.llHistroyRoot = Utils.findRequiredViewAsType(source, R.id.history_root, "field 'llHistroyRoot'", ScrollView.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", LinearLayout.class);
    target.recySearchTiezi = Utils.findRequiredViewAsType(source, R.id.recy_search_tiezi, "field 'recySearchTiezi'", RecyclerView.class);
    target.recySearchNews = Utils.findRequiredViewAsType(source, R.id.recy_search_news, "field 'recySearchNews'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.rlTieziNext = Utils.findRequiredViewAsType(source, R.id.rl_next, "field 'rlTieziNext'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the layout's views.
    target.tvSearch = null;
    target.rlFluidRoot = null;
    target.llHistory = null;
    target.llHistoryTab = null;
    target.etSearch = null;
    target.ivDel = null;
    target.ivDelSearch = null;
    target.llHistroyRoot = null;
    target.searchResult = null;
    target.recySearchTiezi = null;
    target.recySearchNews = null;
    target.llEmpty = null;
    target.rlTieziNext = null;

    this.target = null;
  }
}
