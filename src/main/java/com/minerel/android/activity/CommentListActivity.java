/*
 * Shows one top-level article comment, passed as the "dataBean" extra, as a header and pages its
 * replies from the reply_list endpoint into a RecyclerView. page and commentsList are shared
 * state: pull-to-refresh and a CommentSuccessEvent clear the list and restart at page 1, while
 * load-more advances page and appends. Tapping the header opens a bottom dialog that deletes the
 * comment when the signed-in user wrote it and otherwise opens CommentArticleActivity to reply.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so replies posted
 * from CommentArticleActivity reload this list.
 */
package com.minerel.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.adapter.CommentReplyListAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.CommentReplyListBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.emojiutils.EmojiConversionUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
	private static final String TAG = CommentListActivity.class.getName();
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.iv_circ_head)
	CircleImageView ivHead;
	@BindView(R.id.tv_author_name)
	TextView tvName;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.tv_article_content)
	TextView tvContent;
	@BindView(R.id.recy)
	RecyclerView recyclerView;
	@BindView(R.id.rl_main_content)
	RelativeLayout rlFirstItem;
	@BindView(R.id.refreshlayout)
	SmartRefreshLayout refreshLayout;

	/**
	 * The top-level comment's id, sent as reply_id to fetch its replies.
	 */
	private String replyId;
	/**
	 * 1-based page number of the reply list; reset to 1 whenever the list is cleared.
	 */
	private int page = 1;

	//传递过来的bean
	private ArticleCommentsBean.DataBean dataBean;

	/**
	 * Passed to the adapter in initView; the code changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<CommentReplyListBean.DataBean> commentsList;
	private CommentReplyListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.act_comment_article_list;
	}

	@Override
	public void initView() {
		// The "dataBean" extra must be present; its id fixes replyId for the screen's lifetime.
		dataBean = (ArticleCommentsBean.DataBean) getIntent().getSerializableExtra("dataBean");
		replyId = dataBean.getId();

		tvTitle.setText("回复");
		String name = dataBean.getName();
		tvName.setText(name);
		String created_at = dataBean.getCreated_at();
		tvTime.setText(created_at);
		String avatar = dataBean.getAvatar();
		RequestOptions requestOpt = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_bisai_default).dontAnimate();
		Glide.with(this).load(avatar).apply(requestOpt).into(ivHead);
		String commentContent = dataBean.getComment_content();
		// Stored text is emoji-encoded, as CommentArticleActivity sends it; it is decoded and then
		// turned into a SpannableString before display.
		String commentContentDec = CommomUtils.emojiStrDecode(commentContent);
		//处理表情
		SpannableString spannableString = EmojiConversionUtils.getInstance().getExpressionString(this, commentContentDec);
		tvContent.setText(spannableString);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//item的排列方向
		recyclerView.setNestedScrollingEnabled(false);//禁用嵌套滑动
		recyclerView.setLayoutManager(layoutManager);
		commentsList = new ArrayList<>();
		adapter = new CommentReplyListAdapter(this, commentsList);
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		//第一次打开请求网络
		showLoading();
		// Only this first load shows the loading view; the list request's onBefore does not show
		// it, though its onAfter closes it.
		requestCommentList();
	}

	@Override
	public void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both finish durations are 0, so the header and footer close without delay.
		refreshLayout
				.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				// Clears and redraws before requesting page 1, so a failed request leaves the list
				// empty. finishRefresh runs at once rather than waiting for the response.
				commentsList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				requestCommentList();
				refreshlayout.finishRefresh();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				// The page number goes up before the request. A failed page is stepped back, so the
				// next load asks for it again; an empty page is never re-requested.
				page = page + 1;
				requestCommentList();
				// finishLoadMore is likewise called without waiting for the response.
				refreshlayout.finishLoadMore();
			}
		});

		rlFirstItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = UserLoginManager.getInstance(CommentListActivity.this).getUserId();
				String user_id = dataBean.getUser_id();
				// An empty userId, as when no one is signed in, never matches, so the dialog
				// offers a reply. Example: signed-in id "8" and comment user_id "8" give the
				// delete dialog.
				if (!TextUtils.isEmpty(userId) && user_id.equals(userId)) {
					//我评论的item弹出的是删除的对话框
					showPopDialog("del_my_comment", dataBean);
				} else {
					showPopDialog("reply_other_comment", dataBean);
				}
			}
		});

	}

	private void requestCommentList() {
		HashMap<String, String> map = new HashMap<>();
		// Body example for the second page: {"reply_id":"57","page":"2"}; page is sent as a string
		// and no Authorization header is added.
		map.put("reply_id", replyId);
		map.put("page", "" + page);
		Log.e(TAG, "requestCommentList: " + replyId);
		String content = new Gson().toJson(map);
		OkHttpUtils
				.postString()
				.url("https://app.api-host.example/app/Comment/reply_list")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(content)
				.build()
				.execute(new MyStringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						closeLoading();
						if (page > 1) page--;
						try {
							// Only msg is shown; a message that is not JSON is printed and nothing
							// is shown.
							JSONObject errorJsonObject = new JSONObject(e.getMessage());
							String code = errorJsonObject.optString("code");
							String msg = errorJsonObject.optString("msg");
							ToastUtil.ShowToast(CommentListActivity.this, msg);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onBefore(Request request, int id) {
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
							if (response != null && response.length() > 0) {
								CommentReplyListBean replyListBean = new Gson().fromJson(response, CommentReplyListBean.class);
								List<CommentReplyListBean.DataBean> data = replyListBean.getData();
								// Data is appended to what earlier pages loaded; an empty page
								// adds nothing but still notifies. A parse failure or a missing
								// data array lands in the catch and leaves the list unchanged.
								if (data.size() > 0) {
									commentsList.addAll(data);
								}
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * commentType "del_my_comment" labels the button 删除 and deletes; any other value labels it 回复
	 * and opens the reply screen. The dialog sits at the bottom at full width and is dismissed
	 * after either action.
	 */
	private void showPopDialog(final String commentType, final ArticleCommentsBean.DataBean dataBean) {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View inflate = View.inflate(this, R.layout.dialog_article_reply_or_del, null);
		TextView tvCancle = inflate.findViewById(R.id.tv_cancle);
		TextView tvDelOrReply = inflate.findViewById(R.id.tv_comment_del);
		dialog.setContentView(inflate);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animStyle);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (commentType.equals("del_my_comment")) {
			tvDelOrReply.setText("删除");
		} else {
			tvDelOrReply.setText("回复");
		}
		tvDelOrReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentType.equals("del_my_comment")) {
					requestDelFromServer(dataBean);
				} else {
					//跳转至回复评论界面
					jump2CommentActivity(dataBean);
				}
				dialog.dismiss();
			}
		});

	}

	private void requestDelFromServer(final ArticleCommentsBean.DataBean dataBean) {
		// Returns without a request when NetUtil.checkUserLogin returns false.
		if (!NetUtil.checkUserLogin(context)) return;
		String userToken = UserLoginManager.getInstance(this).getUserToken();
		String tokenStr = "Bearer " + userToken;

		HashMap<String, String> map = new HashMap<>();
		// Body example: {"id":"57"}, the id of the header comment.
		map.put("id", dataBean.getId());

		String content = new Gson().toJson(map);
		OkHttpUtils
				.postString()
				.addHeader("Authorization", tokenStr)
				.url("https://app.api-host.example/app/Comment/delcomment")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(content)
				.build()
				.execute(new MyStringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e(TAG, "onError: " + e.getMessage());
						closeLoading();
						try {
							JSONObject errorJsonObject = new JSONObject(e.getMessage());
							String code = errorJsonObject.optString("code");//返回状态码
							String msg = errorJsonObject.optString("msg");//返回错误信息
							// As in posting, 400 and 401 refresh the token and resend the request
							// once.
							if (code.equals("400") || code.equals("401")) {
								if (NetUtil.getNewTokenOr2LoginActivity(CommentListActivity.this, call)) {
								    requestDelFromServer(dataBean);
								}
							} else {
								// Other errors show msg after the same emoji decoding used for
								// comment text.
								String decode = CommomUtils.emojiStrDecode(msg);
								ToastUtil.ShowToast(CommentListActivity.this, decode);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("ArticleCommentsAdapter", "onResponse: " + response);
						// Only a body of exactly "1" counts as deleted; the screen then finishes,
						// since its header comment is gone. Any other body shows a failure toast.
						if ("1".equals(response)) {
							ToastUtil.ShowToast(CommentListActivity.this, "删除评论成功");
							finish();
						} else {
							ToastUtil.ShowToast(CommentListActivity.this, "删除评论失败");
						}
					}

					@Override
					public void onAfter(int id) {
						closeLoading();
						super.onAfter(id);
					}

					@Override
					public void onBefore(Request request, int id) {
						// Unlike the list request, deletion shows the loading view in onBefore and
						// closes it in onAfter and onError.
						showLoading();
						super.onBefore(request, id);
					}
				});
	}

	private void jump2CommentActivity(ArticleCommentsBean.DataBean dataBean) {
		// Only replyBean is passed, with no jumpType or second, so CommentArticleActivity replies
		// with both parent_id and reply_id set to this comment's id.
		startActivity(new Intent(this, CommentArticleActivity.class).putExtra("replyBean", dataBean));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration pairs with the unregister in onDestroy; while registered, Event receives
		// each CommentSuccessEvent.
		EventBus.getDefault().register(this);
	}

	/**
	 * Delivered on the main thread, where the list and adapter may be changed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(CommentSuccessEvent commentSuccessEvent) {
		requestCommentsMain();
	}

	/**
	 * Same reset as pull-to-refresh: clear, redraw, page 1, request.
	 */
	public void requestCommentsMain() {
		commentsList.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		requestCommentList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRegistered check keeps unregister from being called when registration did not
		// happen.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
