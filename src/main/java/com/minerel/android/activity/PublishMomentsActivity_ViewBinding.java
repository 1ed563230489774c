/*
 * Links the fields of PublishMomentsActivity to views found by id in source. It attaches debounced
 * click listeners to the back, send, album and camera views, and each listener forwards to
 * target.onViewClicked. Those four views are also kept in fields so that unbind can remove their
 * listeners. unbind then sets every bound field and the target to null, and it may be called only
 * once.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

/**
 * Generic over the activity type, so a subclass of PublishMomentsActivity can use the same
 * binding.
 */
public class PublishMomentsActivity_ViewBinding<T extends PublishMomentsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds a clickable view whose listener unbind must clear; the three fields below do the same
   * for the other clickable views.
   */
  private View view2131230973;

  private View view2131231492;

  private View view2131230969;

  private View view2131230976;

  @UiThread
  public PublishMomentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail, using the quoted description in the message, when the id is
    // absent from source or the view has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // DebouncingOnClickListener ignores a click that follows another before it re-enables itself,
    // so a quick double tap on send does not start two publishes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131231492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // etContent, gridView, rlEmoji and ivEmoji are bound without listeners.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_trends_content, "field 'etContent'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.rlEmoji = Utils.findRequiredViewAsType(source, R.id.rl_emoji, "field 'rlEmoji'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_album, "field 'ivAlbum' and method 'onViewClicked'");
    target.ivAlbum = Utils.castView(view, R.id.iv_album, "field 'ivAlbum'", ImageView.class);
    view2131230969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
    target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    view2131230976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivBack = null;
    target.tvRight = null;
    target.etContent = null;
    target.gridView = null;
    target.rlEmoji = null;
    target.ivAlbum = null;
    target.ivCamera = null;
    target.ivEmoji = null;

    // The listeners are removed so the views no longer reach the target through these anonymous
    // listeners.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231492.setOnClickListener(null);
    view2131231492 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;

    this.target = null;
  }
}
