/*
 * Binds the views of MatchDetailActivity to fields on the activity: the score header, tab
 * indicator and pager, video player and toolbar. Clicks on five of these views are sent to its
 * onViewClicked method. The constructor resolves views under source by resource id in the order
 * written and casts each one to the field's declared type. If any lookup fails, the constructor
 * stops with an exception and the fields assigned before it stay set. The five clickable views are
 * also held in private fields so unbind can remove their listeners; unbind clears everything and
 * can run only once.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;

public class MatchDetailActivity_ViewBinding<T extends MatchDetailActivity> implements Unbinder {
  /**
   * The activity being filled. It is null after unbind, which is what the guard in unbind checks.
   */
  protected T target;

  /**
   * Private copies of the clickable views. They keep the listener targets reachable after the
   * matching target fields are set to null.
   */
  private View llStartMatchView;

  private View tvOutPlayView;

  private View ivBackView;

  private View ivBackTopView;

  private View ivShareView;

  @UiThread
  public MatchDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one call. It throws
    // IllegalStateException if the id is absent or the view has a different type.
    target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
    target.ivTeam1Head = Utils.findRequiredViewAsType(source, R.id.iv_team1_head, "field 'ivTeam1Head'", ImageView.class);
    target.tvTeam1Name = Utils.findRequiredViewAsType(source, R.id.tv_team1_name, "field 'tvTeam1Name'", TextView.class);
    target.ivTeam2Head = Utils.findRequiredViewAsType(source, R.id.iv_team2_head, "field 'ivTeam2Head'", ImageView.class);
    target.tvTeam2Name = Utils.findRequiredViewAsType(source, R.id.tv_team2_name, "field 'tvTeam2Name'", TextView.class);
    target.tvTeam1Score = Utils.findRequiredViewAsType(source, R.id.tv_team1_score, "field 'tvTeam1Score'", TextView.class);
    target.tvTeam2Score = Utils.findRequiredViewAsType(source, R.id.tv_team2_score, "field 'tvTeam2Score'", TextView.class);
    target.llLeftTeam = Utils.findRequiredViewAsType(source, R.id.ll_left_team, "field 'llLeftTeam'", LinearLayout.class);
    target.llCenterShow = Utils.findRequiredViewAsType(source, R.id.ll_center_show, "field 'llCenterShow'", LinearLayout.class);
    // The field name and the id differ here (matchTitleBar versus indicator_act_match). Only the
    // id is resolved against the layout.
    target.matchTitleBar = Utils.findRequiredViewAsType(source, R.id.indicator_act_match, "field 'matchTitleBar'", CaterpillarIndicator.class);
    target.matchViewpage = Utils.findRequiredViewAsType(source, R.id.viewpage_act_match, "field 'matchViewpage'", ViewPager.class);
    // Clickable views use the two-step findRequiredView and castView. This keeps the uncast View
    // so it can be stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_start_match, "field 'llStart' and method 'onViewClicked'");
    target.llStart = Utils.castView(view, R.id.ll_start_match, "field 'llStart'", LinearLayout.class);
    llStartMatchView = view;
    // The debouncing listener ignores a second click that arrives before the first has been reset
    // on the main thread. All five clickable views share onViewClicked, which must branch on the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_status, "field 'tvStatus'", TextView.class);
    // The JzvdStd player from the cn.jzvd library is bound like any other view, and no listener is
    // attached here.
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JzvdStd.class);
    target.bgRoot = Utils.findRequiredViewAsType(source, R.id.rl_bg_root, "field 'bgRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_out_play, "field 'tvOutPlay' and method 'onViewClicked'");
    target.tvOutPlay = Utils.castView(view, R.id.tv_out_play, "field 'tvOutPlay'", TextView.class);
    tvOutPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back and back-top views are separate ids. Each gets its own listener and its own private
    // reference.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_top, "field 'ivBackTop' and method 'onViewClicked'");
    target.ivBackTop = Utils.castView(view, R.id.iv_back_top, "field 'ivBackTop'", ImageView.class);
    ivBackTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind. The local copy stays usable after this.target is cleared at the
    // end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    // Setting every bound field to null releases the activity's hold on the view hierarchy.
    target.tvShowTime = null;
    target.ivTeam1Head = null;
    target.tvTeam1Name = null;
    target.ivTeam2Head = null;
    target.tvTeam2Name = null;
    target.tvTeam1Score = null;
    target.tvTeam2Score = null;
    target.llLeftTeam = null;
    target.llCenterShow = null;
    target.matchTitleBar = null;
    target.matchViewpage = null;
    target.llStart = null;
    target.tvStatus = null;
    target.videoplayer = null;
    target.bgRoot = null;
    target.tvOutPlay = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivBackTop = null;
    target.ivShare = null;

    // Each listener captures target. Removing the listeners before dropping the references ensures
    // no view can still call back into the activity.
    llStartMatchView.setOnClickListener(null);
    llStartMatchView = null;
    tvOutPlayView.setOnClickListener(null);
    tvOutPlayView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivBackTopView.setOnClickListener(null);
    ivBackTopView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;

    // Cleared last so that any later unbind hits the IllegalStateException above.
    this.target = null;
  }
}
