/*
 * Connects MomentAlbumDetailActivity's annotated fields and its onViewClicked handler to the views
 * of its layout. The constructor looks up each id in the source view and stores the view in the
 * target's field. For the three clickable views it also attaches a debouncing listener that
 * forwards to onViewClicked. unbind later nulls every field and detaches those listeners. Each id
 * must exist in the layout with a matching view type, or binding fails.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;
import com.minerel.android.view.MyScrollScrollView;

public class MomentAlbumDetailActivity_ViewBinding<T extends MomentAlbumDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the iv_back listener; the next two fields hold iv_share and
   * fl_upload_pic for the same reason.
   */
  private View view2131230973;

  private View view2131231027;

  private View view2131230917;

  @UiThread
  public MomentAlbumDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the click listener, so it goes through findRequiredView
    // and castView instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    // ButterKnife's debouncing listener filters repeated rapid clicks before passing the view to
    // onViewClicked, where the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    view2131231027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_upload_pic, "field 'flUploadPic' and method 'onViewClicked'");
    target.flUploadPic = Utils.castView(view, R.id.fl_upload_pic, "field 'flUploadPic'", FrameLayout.class);
    view2131230917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAlbumDetailBg = Utils.findRequiredViewAsType(source, R.id.iv_album_detail_bg, "field 'ivAlbumDetailBg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.myScrollScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'myScrollScrollView'", MyScrollScrollView.class);
    target.rlNavRoot = Utils.findRequiredViewAsType(source, R.id.rl_nav_root, "field 'rlNavRoot'", RelativeLayout.class);
    target.tvVarBg = Utils.findRequiredViewAsType(source, R.id.tv_var_bg, "field 'tvVarBg'", TextView.class);
    target.recyAlbum = Utils.findRequiredViewAsType(source, R.id.recy_album, "field 'recyAlbum'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.flUploadPic = null;
    target.ivAlbumDetailBg = null;
    target.toolbar = null;
    target.myScrollScrollView = null;
    target.rlNavRoot = null;
    target.tvVarBg = null;
    target.recyAlbum = null;
    target.tvEmpty = null;
    target.llEmpty = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // activity through their click listeners.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231027.setOnClickListener(null);
    view2131231027 = null;
    view2131230917.setOnClickListener(null);
    view2131230917 = null;

    this.target = null;
  }
}
