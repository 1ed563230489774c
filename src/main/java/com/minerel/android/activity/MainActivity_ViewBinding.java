/*
 * Binds the bottom navigation views of MainActivity to fields on the activity and sends clicks on
 * the five tab containers to its onViewClicked method. The constructor finds each view under
 * source by resource id, casts it to the field's type and assigns it to target. The five clickable
 * containers are also kept in private fields so that unbind can detach their listeners. unbind
 * clears every reference and works only once; a second call throws.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from target.llHome so unbind can still remove this view's listener after the
   * target's field has been cleared.
   */
  private View llHomeView;

  private View llMatchView;

  private View llLiveView;

  private View llAibaView;

  private View llMineView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, using the description string in the message,
    // if no view with this id exists under source. A layout that lacks ll_home therefore fails
    // here and not later with a NullPointerException.
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onViewClicked'");
    // castView throws IllegalStateException if the found view is not a LinearLayout.
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    llHomeView = view;
    // The debouncing listener drops a click that arrives before the previous click has been reset
    // on the main thread, so a quick double tap calls onViewClicked only once. All five tabs share
    // this handler, so onViewClicked has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_match, "field 'llMatch' and method 'onViewClicked'");
    target.llMatch = Utils.castView(view, R.id.ll_match, "field 'llMatch'", LinearLayout.class);
    llMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_live, "field 'llLive' and method 'onViewClicked'");
    target.llLive = Utils.castView(view, R.id.ll_live, "field 'llLive'", LinearLayout.class);
    llLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_aiba, "field 'llAiba' and method 'onViewClicked'");
    target.llAiba = Utils.castView(view, R.id.ll_aiba, "field 'llAiba'", LinearLayout.class);
    llAibaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine, "field 'llMine' and method 'onViewClicked'");
    target.llMine = Utils.castView(view, R.id.ll_mine, "field 'llMine'", LinearLayout.class);
    llMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Icons and labels are only bound and get no listener, so unbind does not need a private copy
    // of them.
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", ImageView.class);
    target.ivLive = Utils.findRequiredViewAsType(source, R.id.iv_live, "field 'ivLive'", ImageView.class);
    target.ivAiba = Utils.findRequiredViewAsType(source, R.id.iv_aiba, "field 'ivAiba'", ImageView.class);
    target.ivMine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'ivMine'", ImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLive'", TextView.class);
    target.tvAiba = Utils.findRequiredViewAsType(source, R.id.tv_aiba, "field 'tvAiba'", TextView.class);
    target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
    target.llMainBottm = Utils.findRequiredViewAsType(source, R.id.ll_main_bottom, "field 'llMainBottm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use. The local copy lets the rest of the method use target
    // after the field is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    // Clearing these fields drops the activity's references into the view tree.
    target.llHome = null;
    target.llMatch = null;
    target.llLive = null;
    target.llAiba = null;
    target.llMine = null;
    target.ivHome = null;
    target.ivMatch = null;
    target.ivLive = null;
    target.ivAiba = null;
    target.ivMine = null;
    target.tvHome = null;
    target.tvMatch = null;
    target.tvLive = null;
    target.tvAiba = null;
    target.tvMine = null;
    target.llMainBottm = null;

    // Each anonymous listener captures target, so removing it breaks the link from the view back
    // to the activity before the private reference is dropped.
    llHomeView.setOnClickListener(null);
    llHomeView = null;
    llMatchView.setOnClickListener(null);
    llMatchView = null;
    llLiveView.setOnClickListener(null);
    llLiveView = null;
    llAibaView.setOnClickListener(null);
    llAibaView = null;
    llMineView.setOnClickListener(null);
    llMineView = null;

    // Cleared last so that the null check above rejects any later call.
    this.target = null;
  }
}
