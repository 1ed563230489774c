/*
 * Binds the activity's five views by id and sends clicks on the back, cover and finish views to
 * onViewClicked through debouncing listeners. The constructor needs the inflated source view, and
 * unbind reverses every binding it made. unbind works only once: a second call throws because
 * target has already been cleared.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class MomentAddAlbumActivity_ViewBinding<T extends MomentAddAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * view2131230973, view2131230967 and view2131230805 hold the back, cover and finish views so
   * that unbind can detach their listeners.
   */
  private View view2131230973;

  private View view2131230967;

  private View view2131230805;

  @UiThread
  public MomentAddAlbumActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field and method, and that text is used in the error if the view is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_album, "field 'ivAddAlbum' and method 'onViewClicked'");
    target.ivAddAlbum = Utils.castView(view, R.id.iv_add_album, "field 'ivAddAlbum'", ImageView.class);
    view2131230967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etAlbumName = Utils.findRequiredViewAsType(source, R.id.et_album_name, "field 'etAlbumName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    view2131230805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null once unbind has run, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivAddAlbum = null;
    target.etAlbumName = null;
    target.btnFinish = null;

    // Removing the listeners stops a view that outlives the activity from calling back into it
    // after the fields have been cleared.
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230967.setOnClickListener(null);
    view2131230967 = null;
    view2131230805.setOnClickListener(null);
    view2131230805 = null;

    this.target = null;
  }
}
