/*
 * Lets the user write a reply to an article comment, or to a reply under it, and post it. initView
 * reads the target from the intent into articleId, parentId and replyId. postCommentContent later
 * sends those with the typed text to the comment endpoint. An emoji panel toggles against the soft
 * keyboard. After a non-empty server reply the screen posts a CommentSuccessEvent, which
 * CommentListActivity answers by reloading its replies, and then the screen finishes.
 */
package com.minerel.android.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.CommentReplyListBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.SoftHideKeyBoardUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.emojiutils.EmojiWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentArticleActivity extends BaseActivity {

	private static final String TAG = CommentArticleActivity.class.getName();

	private String articleId;
	private String articleName;
	/**
	 * parentId and replyId go out as parent_id and reply_id; which source fields fill them depends
	 * on the branch taken in initView.
	 */
	private String parentId;
	private String replyId;   //这是评论回复id 用于第二层回复

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.et_reply_content)
	EditText etReplyContent;
	@BindView(R.id.iv_emoji)
	ImageView ivEmoji;
	@BindView(R.id.rl_emoji)
	RelativeLayout rlEmoji;
	@BindView(R.id.ll_emoji)
	LinearLayout llEmoji;

	@Override
	protected int getLayoutId() {
		return R.layout.act_comment_article;
	}

	@Override
	public void initView() {
		SoftHideKeyBoardUtil.assistActivity(this);

		tvTitle.setText("回复评论");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("发布");

		String jumpType = getIntent().getStringExtra("jumpType");
		// With jumpType "reply_act_jump_type" the "replyBean" extra must be a
		// CommentReplyListBean.DataBean; otherwise it must be an ArticleCommentsBean.DataBean, or
		// the cast fails.
		if (!TextUtils.isEmpty(jumpType) && jumpType.equals("reply_act_jump_type")) {
			CommentReplyListBean.DataBean replyBean = (CommentReplyListBean.DataBean) getIntent().getSerializableExtra("replyBean");
			articleId = replyBean.getArticle_id();
			articleName = replyBean.getName();
			parentId = replyBean.getId();
			replyId = replyBean.getReply_id();
		} else {
			ArticleCommentsBean.DataBean replyBean = (ArticleCommentsBean.DataBean) getIntent().getSerializableExtra("replyBean");
			// second is -1 when absent; only 2 selects the first entry of reply_list, which must
			// then be non-empty.
			int second = getIntent().getIntExtra("second", -1);
			if (second == 2) {
				ArticleCommentsBean.DataBean.ReplyListBean replyListBean = replyBean.getReply_list().get(0);
				articleName = replyListBean.getName();
				articleId = replyListBean.getArticle_id();
				parentId = replyListBean.getId();//回复评论 三层逻辑，这里不管第一次评论的回复，直接就是回复 id （不是回复其他的回复）
				replyId = replyListBean.getReply_id();//评论回复id
			} else {
				// Replying to the top-level comment: a comment with id "57" is sent as parent_id
				// "57" and reply_id "57". CommentListActivity's reply button arrives here, as it
				// passes no jumpType or second.
				articleName = replyBean.getName();
				articleId = replyBean.getArticle_id();
				parentId = replyBean.getId();//第一次回复评论
				replyId = replyBean.getId();//第一次回复评论
			}
		}

		String replyContent = "回复" + articleName + "的评论";
		etReplyContent.setHint(replyContent);

		// The widget is given mUIHandler and ON_EMOJI_CHANGE; messages with that code are passed
		// back to refreshWidgetUI, and other codes are ignored.
		emojiWidget = new EmojiWidget(rootView,this,ON_EMOJI_CHANGE,mUIHandler,etReplyContent);

	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ON_EMOJI_CHANGE:
					emojiWidget.refreshWidgetUI(msg);
					break;
			}
		}

	};

	private static final int ON_EMOJI_CHANGE = 0xC1;
	private EmojiWidget emojiWidget;

	@Override
	public void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden whichever way the panel toggles; opening the panel
				// focuses the text box so its cursor shows.
				hideKeyboard();
				if (llEmoji.getVisibility() == View.GONE) {
					etReplyContent.setFocusable(true);
					etReplyContent.setFocusableInTouchMode(true);
					etReplyContent.requestFocus();//获取焦点 光标出现
					llEmoji.setVisibility(View.VISIBLE);
				} else {
					llEmoji.setVisibility(View.GONE);
				}
			}
		});

		etReplyContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击输入框只隐藏表情
				llEmoji.setVisibility(View.GONE);
			}
		});

		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postCommentContent();
			}
		});

	}

	private void postCommentContent() {
		// Returns when NetUtil.checkUserLogin returns false, before the text is read.
		if (!NetUtil.checkUserLogin(context)) return;
		String commentContent = etReplyContent.getText().toString().trim();
		Log.e(TAG, "postCommentContent: " + commentContent);
		// Whitespace-only input trims to empty and is refused with a toast before any request.
		if (TextUtils.isEmpty(commentContent)) {
			ToastUtil.ShowToast(CommentArticleActivity.this, "内容为空");
			return;
		}

		String userToken = UserLoginManager.getInstance(this).getUserToken();
		// Emoji are encoded before sending; CommentListActivity decodes comment text with
		// emojiStrDecode before display.
		commentContent = CommomUtils.emojiStrEncode(commentContent);
		String tokenStr = "Bearer " + userToken;

		// Body example:
		// {"article_id":"12","comment_content":"hi","parent_id":"57","reply_id":"57"}, with the
		// token sent as a Bearer Authorization header.
		HashMap<String, String> map = new HashMap<>();
		map.put("article_id", articleId);
		map.put("comment_content", commentContent);
		map.put("parent_id", parentId);
		map.put("reply_id", replyId);
		String content = new Gson().toJson(map);
		OkHttpUtils
				.postString()
				.addHeader("Authorization", tokenStr)
				.url("https://app.api-host.example/app/Comment/comment")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(content)
				.build()
				.execute(new MyStringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						closeLoading();
						Log.e(TAG, "onJSONObjectError 这里请求出错了: " + e.getMessage());
						try {
							// e.getMessage() must be JSON with code and msg; otherwise the
							// JSONException is printed and no toast appears.
							JSONObject errorJsonObject = new JSONObject(e.getMessage());
							String code = errorJsonObject.optString("code");//返回状态码
							String msg = errorJsonObject.optString("msg");//返回错误信息
							// Codes 400 and 401 start a token refresh, then resend the whole
							// request once; a renewed token refused again is not renewed again.
							if (code.equals("400") || code.equals("401")) {
								if (NetUtil.getNewTokenOr2LoginActivity(CommentArticleActivity.this, call)) {
								    // The retry re-runs the whole method, so the token and the
								    // text box are read afresh.
								    postCommentContent();
								}
							} else {
								ToastUtil.ShowToast(CommentArticleActivity.this, msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onBefore(Request request, int id) {
						showLoading();
						super.onBefore(request, id);
					}

					@Override
					public void onAfter(int id) {
						closeLoading();
						super.onAfter(id);
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							// Any non-empty body counts as success without being parsed; the
							// posted event is what makes CommentListActivity reload its replies.
							if (response != null && response.length() > 0) {
								ShowToast("评论成功");
								hideSoftInputKeyBoard();
								EventBus.getDefault().post(new CommentSuccessEvent());
								finish();
							}
						} catch (Exception e) {
							ShowToast("评论失败");
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// nothing has focus until the text box is tapped
		if (getCurrentFocus() == null) return;
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showInput(final EditText et) {
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Run on success before finish, clearing both the keyboard and the emoji panel.
	 */
	private void hideSoftInputKeyBoard() {
		hideKeyboard();//隐藏键盘
		llEmoji.setVisibility(View.GONE);
	}

}
