/*
 * Butter Knife binding for CommentArticleActivity: the constructor fills the activity's @BindView
 * fields from the given view tree, and unbind clears them, so the two run in that order, once
 * each.
 */
package com.minerel.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerel.android.R;

public class CommentArticleActivity_ViewBinding<T extends CommentArticleActivity> implements Unbinder {
	protected T target;

	@UiThread
	public CommentArticleActivity_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing or the view has another type; the
		// quoted field name goes into that message.
		target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
		target.etReplyContent = Utils.findRequiredViewAsType(source, R.id.et_reply_content, "field 'etReplyContent'", EditText.class);
		target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
		target.rlEmoji = Utils.findRequiredViewAsType(source, R.id.rl_emoji, "field 'rlEmoji'", RelativeLayout.class);
		target.llEmoji = Utils.findRequiredViewAsType(source, R.id.ll_emoji, "field 'llEmoji'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ivBack = null;
		target.tvTitle = null;
		target.tvRight = null;
		target.etReplyContent = null;
		target.ivEmoji = null;
		target.rlEmoji = null;
		target.llEmoji = null;

		// Dropping target releases the activity and marks the binding as cleared.
		this.target = null;
	}
}
