/*
 * Connects ArticleDetailActivity's fields to views in the inflated layout and routes every click
 * to the activity's onViewClicked. The constructor looks up each view by id and fails at once if a
 * required id is missing or has the wrong type. It stores the three clickable views so that unbind
 * can detach their listeners. unbind may run only once: it clears every field on the target and
 * the listeners, then drops the target, and a second call throws.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.minerel.android.R;

/**
 * Binds the article screen: title bar, article head, web body, comment list and the comment input; back, share and post are clickable.
 */
public class ArticleDetailActivity_ViewBinding<T extends ArticleDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View ivBackView;

  private View ivShareView;

  private View btnPostCommentView;

  @UiThread
  public ArticleDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming 'ivBack', when the layout has no iv_back; castView then
    // throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the main thread has run
    // the re-enable posted by the first click, so a double tap yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three clickable views call the same method, so onViewClicked has to tell them apart
        // by the view it receives.
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are looked up and cast in a single step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rootBackTitleBar = Utils.findRequiredViewAsType(source, R.id.root_back_title_bar, "field 'rootBackTitleBar'", RelativeLayout.class);
    target.tvArticleName = Utils.findRequiredViewAsType(source, R.id.tv_article_name, "field 'tvArticleName'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvUpView = Utils.findRequiredViewAsType(source, R.id.tv_up_view, "field 'tvUpView'", TextView.class);
    target.tvUpComment = Utils.findRequiredViewAsType(source, R.id.tv_up_comment, "field 'tvUpComment'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.tvBelowComment = Utils.findRequiredViewAsType(source, R.id.tv_below_comments, "field 'tvBelowComment'", TextView.class);
    target.tvCommentCounts = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCounts'", TextView.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post_comment, "field 'btnPostComment' and method 'onViewClicked'");
    target.btnPostComment = Utils.castView(view, R.id.btn_post_comment, "field 'btnPostComment'", Button.class);
    btnPostCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    target.llEmoji = Utils.findRequiredViewAsType(source, R.id.ll_emoji, "field 'llEmoji'", LinearLayout.class);
    target.llComments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'llComments'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, made after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields keeps the activity from referencing views after unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.rootBackTitleBar = null;
    target.tvArticleName = null;
    target.tvAuthor = null;
    target.tvTime = null;
    target.tvUpView = null;
    target.tvUpComment = null;
    target.webView = null;
    target.tvBelowComment = null;
    target.tvCommentCounts = null;
    target.recy = null;
    target.refreshlayout = null;
    target.etComment = null;
    target.btnPostComment = null;
    target.ivEmoji = null;
    target.llEmoji = null;
    target.llComments = null;

    // Removing the listeners breaks the link from each view back to the target captured in its
    // anonymous listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    btnPostCommentView.setOnClickListener(null);
    btnPostCommentView = null;

    this.target = null;
  }
}
