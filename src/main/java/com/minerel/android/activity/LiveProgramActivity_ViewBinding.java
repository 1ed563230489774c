/*
 * Connects LiveProgramActivity's form fields and layout sections to the inflated views by id. Each
 * of the four click listeners forwards to the one onViewClicked method. The clickable views are
 * stored privately so that unbind can remove their listeners after it nulls all fifteen fields.
 * Once unbound, target is null and another unbind throws.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

/**
 * Binds the anchor application form; back, both card photos and submit are clickable.
 */
public class LiveProgramActivity_ViewBinding<T extends LiveProgramActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards.
   */
  protected T target;

  private View ivBackView;

  /**
   * ivCardFrontView and ivCardBackView are separate views, each with its own listener, so unbind
   * has to clear both.
   */
  private View ivCardFrontView;

  private View ivCardBackView;

  private View btnPostCardView;

  @UiThread
  public LiveProgramActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails fast when the id is missing, naming the field and method in its
    // message; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view reaches the same onViewClicked, which has to branch on the clicked
        // view to tell back, the two card images and submit apart.
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rootBackTitleBar = Utils.findRequiredViewAsType(source, R.id.root_back_title_bar, "field 'rootBackTitleBar'", RelativeLayout.class);
    target.etCardName = Utils.findRequiredViewAsType(source, R.id.et_card_name, "field 'etCardName'", EditText.class);
    target.etCardNum = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'etCardNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_card_front, "field 'ivCardFront' and method 'onViewClicked'");
    target.ivCardFront = Utils.castView(view, R.id.iv_card_front, "field 'ivCardFront'", ImageView.class);
    ivCardFrontView = view;
    // The debounced listener ignores further clicks until the main thread runs the re-enable
    // posted by this one, so one tap on a card image yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_card_back, "field 'ivCardBack' and method 'onViewClicked'");
    target.ivCardBack = Utils.castView(view, R.id.iv_card_back, "field 'ivCardBack'", ImageView.class);
    ivCardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etLiveProgramDesc = Utils.findRequiredViewAsType(source, R.id.et_live_program_desc, "field 'etLiveProgramDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post_card, "field 'btnPostCard' and method 'onViewClicked'");
    target.btnPostCard = Utils.castView(view, R.id.btn_post_card, "field 'btnPostCard'", Button.class);
    btnPostCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The failure text and the remaining containers have no click handler and are only looked up
    // and cast.
    target.tvFailResult = Utils.findRequiredViewAsType(source, R.id.tv_fail_result, "field 'tvFailResult'", TextView.class);
    target.llFailResult = Utils.findRequiredViewAsType(source, R.id.ll_fail_result, "field 'llFailResult'", LinearLayout.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.llDescRoot = Utils.findRequiredViewAsType(source, R.id.ll_desc_root, "field 'llDescRoot'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the activity outlive its views without keeping them reachable.
    target.ivBack = null;
    target.tvTitle = null;
    target.rootBackTitleBar = null;
    target.etCardName = null;
    target.etCardNum = null;
    target.ivCardFront = null;
    target.ivCardBack = null;
    target.etLiveProgramDesc = null;
    target.btnPostCard = null;
    target.tvFailResult = null;
    target.llFailResult = null;
    target.llFooter = null;
    target.llHeader = null;
    target.llDescRoot = null;
    target.llRoot = null;

    // Listeners are cleared after the fields; each one captured the target, so leaving them in
    // place would keep it reachable from the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCardFrontView.setOnClickListener(null);
    ivCardFrontView = null;
    ivCardBackView.setOnClickListener(null);
    ivCardBackView = null;
    btnPostCardView.setOnClickListener(null);
    btnPostCardView = null;

    this.target = null;
  }
}
