/*
 * Binds MineFragment's layout to its fields and click handler. The constructor looks up each view
 * by id, casts it to the field's type and stores it on the target. For the nine clickable views it
 * also keeps a private reference and attaches a listener that forwards to onViewClicked. unbind
 * reverses this by clearing every target field and listener. It can run once per binding, because
 * a second call finds target null and throws. Both construction and unbinding are annotated for
 * the UI thread.
 */
package com.minerel.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Becomes null at the end of unbind, and that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these fields holds one clickable view so that unbind can detach its listener. Nothing
   * else in this class reads them.
   */
  private View view2131231579;

  private View view2131231580;

  private View view2131231461;

  private View view2131231058;

  private View view2131231059;

  private View view2131231054;

  private View view2131231061;

  private View view2131231110;

  private View view2131231055;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the given description, when the id is
    // absent from the layout. castView throws likewise when the view has a different class.
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'userAvatar' and method 'onViewClicked'");
    target.userAvatar = Utils.castView(view, R.id.user_avatar, "field 'userAvatar'", CircleImageView.class);
    view2131231579 = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until the
    // main thread has run its posted re-enable, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view through unchanged, and onViewClicked switches on
        // that view's id.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call and need no stored
    // reference.
    target.iconRela = Utils.findRequiredViewAsType(source, R.id.icon_rela, "field 'iconRela'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onViewClicked'");
    target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", TextView.class);
    view2131231580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_now, "field 'tvLoginNow' and method 'onViewClicked'");
    target.tvLoginNow = Utils.castView(view, R.id.tv_login_now, "field 'tvLoginNow'", TextView.class);
    view2131231461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relaUserInfo = Utils.findRequiredViewAsType(source, R.id.rela_user_info, "field 'relaUserInfo'", LinearLayout.class);
    target.tvNotifNum = Utils.findRequiredViewAsType(source, R.id.tv_notif_num, "field 'tvNotifNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_my_notif, "field 'linearMyNotif' and method 'onViewClicked'");
    target.linearMyNotif = Utils.castView(view, R.id.linear_my_notif, "field 'linearMyNotif'", LinearLayout.class);
    view2131231058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pointNum = Utils.findRequiredViewAsType(source, R.id.point_num, "field 'pointNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_point, "field 'linearPoint' and method 'onViewClicked'");
    target.linearPoint = Utils.castView(view, R.id.linear_point, "field 'linearPoint'", LinearLayout.class);
    view2131231059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myAttentionNum = Utils.findRequiredViewAsType(source, R.id.my_attention_num, "field 'myAttentionNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_attention, "field 'linearAttention' and method 'onViewClicked'");
    target.linearAttention = Utils.castView(view, R.id.linear_attention, "field 'linearAttention'", LinearLayout.class);
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_setting, "field 'linearSetting' and method 'onViewClicked'");
    target.linearSetting = Utils.castView(view, R.id.linear_setting, "field 'linearSetting'", LinearLayout.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTrendings = Utils.findRequiredViewAsType(source, R.id.tv_trendings, "field 'tvTrendings'", TextView.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'tvComments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_moments, "field 'llMoments' and method 'onViewClicked'");
    target.llMoments = Utils.castView(view, R.id.ll_moments, "field 'llMoments'", LinearLayout.class);
    view2131231110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDevidelineMoments = Utils.findRequiredViewAsType(source, R.id.tv_devideline_moments, "field 'tvDevidelineMoments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_change_skin, "field 'linearChangeSkin' and method 'onViewClicked'");
    target.linearChangeSkin = Utils.castView(view, R.id.linear_change_skin, "field 'linearChangeSkin'", LinearLayout.class);
    view2131231055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields lets the old view hierarchy be released even while the
    // fragment object lives on.
    target.userAvatar = null;
    target.iconRela = null;
    target.userName = null;
    target.tvLoginNow = null;
    target.relaUserInfo = null;
    target.tvNotifNum = null;
    target.linearMyNotif = null;
    target.pointNum = null;
    target.linearPoint = null;
    target.myAttentionNum = null;
    target.linearAttention = null;
    target.linearSetting = null;
    target.tvTrendings = null;
    target.tvFocus = null;
    target.tvComments = null;
    target.llMoments = null;
    target.tvDevidelineMoments = null;
    target.linearChangeSkin = null;

    // Detaching each listener drops the anonymous listener's reference to target before the stored
    // view reference is cleared.
    view2131231579.setOnClickListener(null);
    view2131231579 = null;
    view2131231580.setOnClickListener(null);
    view2131231580 = null;
    view2131231461.setOnClickListener(null);
    view2131231461 = null;
    view2131231058.setOnClickListener(null);
    view2131231058 = null;
    view2131231059.setOnClickListener(null);
    view2131231059 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131231110.setOnClickListener(null);
    view2131231110 = null;
    view2131231055.setOnClickListener(null);
    view2131231055 = null;

    this.target = null;
  }
}
