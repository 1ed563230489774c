/*
 * Connects AiBaFragment's annotated fields to views in its inflated layout. The constructor looks
 * up each id in the source view and assigns it to the target with a type check, failing if a view
 * is missing or of the wrong class. unbind clears those fields and drops the target reference, so
 * each binding can be released only once.
 */
package com.minerel.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;

public class AiBaFragment_ViewBinding<T extends AiBaFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AiBaFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.aibaTitleBar = Utils.findRequiredViewAsType(source, R.id.aiba_title_bar, "field 'aibaTitleBar'", CaterpillarIndicator.class);
    target.aibaViewpage = Utils.findRequiredViewAsType(source, R.id.aiba_viewpage, "field 'aibaViewpage'", ViewPager.class);
    target.tvStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_statusbar_main, "field 'tvStatusBar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; repeating it is rejected here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aibaTitleBar = null;
    target.aibaViewpage = null;
    target.tvStatusBar = null;

    this.target = null;
  }
}
