/*
 * Binds TeamInfoActivity's annotated view fields to the views found in a source view and routes
 * taps on the back and forum buttons to onViewClicked. The views holding those click listeners are
 * kept so unbind can remove the listeners and clear every bound field.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerel.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamInfoActivity_ViewBinding<T extends TeamInfoActivity> implements Unbinder {
    /**
     * Cleared to null by unbind, which is how a second unbind is detected.
     */
    protected T target;
    private View ivBackView;
    private View tvGoAibaView;

    @UiThread
    public TeamInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails when the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener filters out rapid repeat taps before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
        target.tvCircName = Utils.findRequiredViewAsType(source, R.id.tv_circ_name, "field 'tvCircName'", TextView.class);
        target.circleImageView = Utils.findRequiredViewAsType(source, R.id.civ_team_head, "field 'circleImageView'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_go_aiba, "field 'tvGoAiBa' and method 'onViewClicked'");
        target.tvGoAiBa = Utils.castView(view, R.id.tv_go_aiba, "field 'tvGoAiBa'", TextView.class);
        tvGoAibaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivBack = null;
        target.tvFocus = null;
        target.tvFans = null;
        target.tvCircName = null;
        target.circleImageView = null;
        target.tvGoAiBa = null;
        target.tvGroupName = null;

        // Listeners are removed from the kept view references because the target's fields were
        // nulled just above.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvGoAibaView.setOnClickListener(null);
        tvGoAibaView = null;

        this.target = null;
    }
}
