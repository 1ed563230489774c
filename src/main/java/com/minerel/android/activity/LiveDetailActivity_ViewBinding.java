/*
 * Fills the live-detail activity's fields with its thirteen views. Each view is looked up by id in
 * the given root view and checked against its expected type, including the video player, the
 * comment list and the circular avatar. No click listeners are attached here. unbind nulls each of
 * those fields and then the target, and a repeated unbind throws IllegalStateException.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.minerel.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveDetailActivity_ViewBinding<T extends LiveDetailActivity> implements Unbinder {
  /**
   * The bound activity. null afterwards means unbind has already run.
   */
  protected T target;

  @UiThread
  public LiveDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the given class, here
    // the JzvdStd player.
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JzvdStd.class);
    // Field names and ids do not line up one-to-one: ivMyHead comes from iv_live_head, while
    // ivHead below comes from civ_head and must be a CircleImageView.
    target.ivMyHead = Utils.findRequiredViewAsType(source, R.id.iv_live_head, "field 'ivMyHead'", ImageView.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    target.etCommentContent = Utils.findRequiredViewAsType(source, R.id.et_comment_live_detail, "field 'etCommentContent'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send_comment, "field 'btnSend'", Button.class);
    // tvFocus is bound from the id spelled tv_focous, so renaming either side breaks this lookup.
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focous, "field 'tvFocus'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_uname, "field 'tvUserName'", TextView.class);
    target.tvCounts = Utils.findRequiredViewAsType(source, R.id.tv_counts, "field 'tvCounts'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'ivHead'", CircleImageView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    target.llEmoji = Utils.findRequiredViewAsType(source, R.id.ll_emoji, "field 'llEmoji'", LinearLayout.class);
    target.llComments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'llComments'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was nulled on the first pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Every field assigned in the constructor is nulled so the activity stops holding its view
    // hierarchy after unbind.
    target.videoplayer = null;
    target.ivMyHead = null;
    target.recy = null;
    target.etCommentContent = null;
    target.btnSend = null;
    target.tvFocus = null;
    target.tvUserName = null;
    target.tvCounts = null;
    target.ivHead = null;
    target.ivEmoji = null;
    target.llEmoji = null;
    target.llComments = null;
    target.ivShare = null;

    // Dropping the reference last makes the guard above effective.
    this.target = null;
  }
}
