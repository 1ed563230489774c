/*
 * Attaches the RecyclerView with id recy, found in the given root view, to the fragment's recy
 * field, and detaches it in unbind. Binding must happen before the fragment uses recy, and a
 * second unbind throws because target is already null.
 */
package com.minerel.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;

/**
 * Binds the lineup list of the match team info page.
 */
public class MatchTeamInfoFragment_ViewBinding<T extends MatchTeamInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MatchTeamInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recy = null;

    this.target = null;
  }
}
