/*
 * Connects ChooseMatchActivity's eight view fields to the views in a given layout by id, and later
 * clears them. The constructor looks up each view and checks its type. unbind nulls every field
 * and the stored target, so it may run only once per binding.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class ChooseMatchActivity_ViewBinding<T extends ChooseMatchActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing from source or the view has another type, so the
     * layout must contain all eight views.
     */
    @UiThread
    public ChooseMatchActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvChooseFirst = Utils.findRequiredViewAsType(source, R.id.tv_chose_zhou, "field 'tvChooseFirst'", TextView.class);
        target.tvChooseSecond = Utils.findRequiredViewAsType(source, R.id.tv_chose_Guo, "field 'tvChooseSecond'", TextView.class);
        target.tvChooseThree = Utils.findRequiredViewAsType(source, R.id.tv_chose_group3, "field 'tvChooseThree'", TextView.class);
        target.tvChooseTime = Utils.findRequiredViewAsType(source, R.id.tv_chose_time, "field 'tvChooseTime'", TextView.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding its views after unbinding.
        target.tvChooseFirst = null;
        target.tvChooseSecond = null;
        target.tvChooseThree = null;
        target.tvChooseTime = null;
        target.btnCommit = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.ivBack = null;

        this.target = null;
    }
}
