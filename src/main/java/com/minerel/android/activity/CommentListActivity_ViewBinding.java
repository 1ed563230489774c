/*
 * Assigns CommentListActivity's view fields from the inflated layout by id and clears them again
 * in unbind. No click handlers are attached, so no views are kept beyond the target's fields and
 * unbind has no listeners to remove.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import de.hdodenhof.circleimageview.CircleImageView;
import com.minerel.android.R;

/**
 * Binds the reply list screen: the top comment and the list of its replies.
 */
public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value makes any later unbind throw.
   */
  protected T target;

  @UiThread
  public CommentListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once, naming the field, if its id is missing from the layout or the
    // view is of another type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_circ_head, "field 'ivHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_article_content, "field 'tvContent'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recyclerView'", RecyclerView.class);
    // The field name differs from the layout id rl_main_content; the lookup uses the id.
    target.rlFirstItem = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rlFirstItem'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.recyclerView = null;
    target.rlFirstItem = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
