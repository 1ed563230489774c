/*
 * Shows one article with its comment thread. initView reads the article id from the Intent, opens
 * a loading dialog and calls requestAllData, which sends one request for the article body
 * (rendered in the WebView) and one for page 1 of the comments. The shared page field drives
 * comment paging: refresh sets it to 1, load-more adds 1, and the comment callbacks read it to
 * decide whether to replace or append and which indicator to stop. The share dialog offers
 * reporting, hiding the author or article, sharing through the Umeng share API, and copying the
 * link. Hiding and commenting send a Bearer token and re-issue the request when NetUtil obtains a
 * new one; the activity also listens on EventBus to re-fetch after a CommentSuccessEvent.
 */
package com.minerel.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.minerel.android.R;
import com.minerel.android.adapter.ArticleCommentsAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.ArticleDetailBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.events.UpdateMyCommentsEvent;
import com.minerel.android.events.UpdateRecentArticleEvent;
import com.minerel.android.util.CommenDialogUtil;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ShareDialog;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.emojiutils.EmojiWidget;
import com.minerel.android.view.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {
    private static final String TAG = ArticleDetailActivity.class.getCanonicalName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.root_back_title_bar)
    RelativeLayout rootBackTitleBar;
    @BindView(R.id.tv_article_name)
    TextView tvArticleName;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_up_view)
    TextView tvUpView;
    @BindView(R.id.tv_up_comment)
    TextView tvUpComment;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.tv_below_comments)
    TextView tvBelowComment;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCounts;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.btn_post_comment)
    Button btnPostComment;

    /**
     * Taken from the Intent extra "id". It is sent as "id" to the detail request and as article_id
     * to the comment list and comment post. It is also passed as the "articleId" extra to the
     * report screen.
     */
    private String id;                              //文章id
    private String cat_name;
    private ArticleCommentsAdapter commentsAdapter;
    private List<ArticleCommentsBean.DataBean> commentsList;
    /**
     * One-based comment page number. The comment callbacks read this field when their response
     * arrives, not the value that was sent, so the response is handled by whatever page value is
     * current at that moment.
     */
    private int page = 1;
    /**
     * One shared dialog helper. It is shown in initView and in post_comment, and it is closed by
     * the comment-list callbacks and the comment-post callbacks.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.ll_emoji)
    LinearLayout llEmoji;
    @BindView(R.id.ll_comments)
    LinearLayout llComments;
    /**
     * Set from the article response's own id. dismissArticle returns at once while it is still
     * empty, i.e. before the detail response has been parsed.
     */
    private String articleId;                       //文章Id
    /**
     * Starts as an empty string rather than null, so showWebView's fallback and the share title
     * have text to use before the response arrives.
     */
    private String articleName = "";
    /**
     * shareUrl, shareDes and thumb_url all come from the detail response. share2WeChat reads all
     * three, and the copy-link option reads shareUrl.
     */
    private String shareUrl;
    private String shareDes;
    private String thumb_url;
    /**
     * Compared with the logged-in user's id to decide the share icon's visibility, and sent as
     * be_shield_id when hiding the author.
     */
    private String userId;                              //文章作者id

    //emojiUtils-----------------------------------------------------------------------------------------------
    // 表情处理Helper对象
    private EmojiWidget emojiWidget;

    // 监听表情切换的Handler对象通信常量
    private static final int ON_EMOJI_CHANGE = 0xC1;
    private static final int IMAGE_GET = 0x101;
    /**
     * Ties the share flow to the loading dialog. The dialog opens when sharing starts and closes
     * on result, error and cancel, so each way a share can end dismisses it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading(true);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            closeLoading();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            closeLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            closeLoading();
        }
    };

    public ArticleDetailActivity() {

    }

    @Override
    public void initView() {
        ivShare.setVisibility(View.VISIBLE);
        // Both values come from the launching Intent. cat_name is used only for the title bar,
        // with 圈 appended to it.
        id = getIntent().getStringExtra("id");
        cat_name = getIntent().getStringExtra("cat_name");
        tvTitle.setText(cat_name + "圈");
        Log.e(TAG, "initView: " + id + "  aa  ");
//热门评论列表
        commentsList = new ArrayList<>();
        // The adapter keeps this same list instance. The callbacks clear and add to commentsList
        // and then call notifyDataSetChanged, so the field must not be replaced with a new list.
        commentsAdapter = new ArticleCommentsAdapter(this, commentsList);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Turning off nested scrolling on the RecyclerView leaves scroll gestures to the
        // surrounding scrolling parent, so the comments scroll together with the article.
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(manager);
        recy.setAdapter(commentsAdapter);

//各种请求数据
        loadingDialogUtil.showLoading(this);
//请求全部数据
        requestAllData();

//EmojiUtils---------------------------------------------------------------------------------------------
// 表情工具类
        emojiWidget = new EmojiWidget(rootView, this, ON_EMOJI_CHANGE, mUIHandler, etComment);
//EmojiUtils---------------------------------------------------------------------------------------------
    }

    /**
     * Fires both requests back to back without waiting, so their callbacks can arrive in either
     * order. The loading dialog opened in initView is closed by the comment request's onAfter;
     * requestData never closes it.
     */
    private void requestAllData() {
        requestData();
        requestRefreshData();
    }

    /**
     * Resetting page to 1 before the request makes the comment callback clear the list and call
     * finishRefresh instead of appending.
     */
    private void requestRefreshData() {
        page = 1;
        requestCommentsData();
    }

    /**
     * 请求数据
     **/
    private void requestData() {
        // The body is the JSON object {"id": <article id>}. The response is parsed directly into
        // ArticleDetailBean.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);
        OkHttpUtils.postString()
                .url("https://app.newsapi.example/app/Article/show")//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(new Gson().toJson(paramMap))//
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or server error only shows a toast of the exception message;
                        // the article fields keep their current values.
                        ShowToast(e.getMessage());
                        Log.e(TAG, "onResponse: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);

                        // A null or empty response does nothing. Any exception thrown while
                        // parsing or filling the views is logged, and the assignments after it are
                        // skipped, so fields such as articleId keep their earlier values.
                        if (response != null) {
                            try {
                                if (response.length() > 0) {
                                    Gson gson = new Gson();
                                    ArticleDetailBean articleDetailBean = gson.fromJson(response, ArticleDetailBean.class);
                                    articleName = articleDetailBean.getArticle_name();
                                    tvArticleName.setText(articleName);
                                    tvAuthor.setText(articleDetailBean.getAuthor());
                                    tvTime.setText(articleDetailBean.getCreated_at());
                                    String article_content = articleDetailBean.getArticle_content();

                                    tvUpView.setText(articleDetailBean.getHits());//点击数
                                    tvUpComment.setText("" + articleDetailBean.getComment());//评论数
                                    tvBelowComment.setText("" + articleDetailBean.getComment());//评论数
                                    // The comment count goes into the section heading, e.g. a
                                    // count of 12 gives 热门评论（12）.
                                    tvCommentCounts.setText("热门评论（" + articleDetailBean.getComment() + "）");
                                    userId = articleDetailBean.getUser_id();
                                    shareUrl = articleDetailBean.getWeb_url();
                                    shareDes = articleDetailBean.getDescription();
                                    thumb_url = articleDetailBean.getThumb_url();

//获取自己的用户id加以判断
                                    String loginUserId = UserLoginManager.getInstance(ArticleDetailActivity.this).getUserId();
                                    // When the author is the logged-in user, the share icon is set
                                    // INVISIBLE, which keeps its space in the title bar. initView
                                    // is the only other place in this class that sets its
                                    // visibility.
                                    if (userId.equals(loginUserId)) {
                                        ivShare.setVisibility(View.INVISIBLE);//自己的文章隐藏分享按钮
                                    }
                                    articleId = articleDetailBean.getId();      //文章Id

                                    // Called last, after articleName is assigned, so an empty
                                    // article body falls back to the title that was just received.
                                    showWebView(article_content);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }


                });
    }

    /**
     * 用WebView显示文章内容，内容为空时显示文章标题
     */
    private void showWebView(String article_content) {
//处理Html标签元素字符串
        article_content = CommomUtils.getHtmlData(TextUtils.isEmpty(article_content) ? articleName : article_content);
        // loadDataWithBaseURL takes the HTML as it is, so '#' and '%' in it are not read as URL
        // escapes; the UTF-8 encoding lets Chinese text decode correctly.
        webView.loadDataWithBaseURL(null, article_content, "text/html", "UTF-8", null);

    }

    @Override
    public void setListener() {
        // Both finish durations are 0, so the refresh and load-more indicators close with no delay
        // once finishRefresh or finishLoadMore is called.
        refreshlayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setEnableLoadMore(true);
        refreshlayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        // Pull-to-refresh reloads both the article and page 1 of the comments. It does not stop
        // its own indicator; the comment callbacks call finishRefresh.
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                requestAllData();
            }
        });
        // page is increased before the request, e.g. 2 becomes 3. If the request fails, onError
        // steps it back to 2, so the next load-more asks for page 3 again.
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                requestCommentsData();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The text is trimmed before the check, so input made only of spaces keeps the
            // comment-count block shown and the post button hidden. This matches the trimmed text
            // that post_comment receives.
            @Override
            public void afterTextChanged(Editable s) {
// 有内容时显示发布按钮, 否则显示评论数
                if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                    llComments.setVisibility(View.VISIBLE);
                    btnPostComment.setVisibility(View.GONE);
                } else {
                    btnPostComment.setVisibility(View.VISIBLE);
                    llComments.setVisibility(View.GONE);
                }
            }
        });

// 点击输入框时, 应隐藏表情选择器
        etComment.setOnClickListener(new View.OnClickListener() {
            // Tapping the input field hides the emoji panel, so the panel does not stay open next
            // to the soft keyboard.
            @Override
            public void onClick(View v) {
                llEmoji.setVisibility(View.GONE);
            }
        });

// 表情点击事件
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is always hidden first. If the panel was gone, focus is moved to
                // etComment before showing the panel, so the caret stays in the comment box;
                // otherwise the panel is simply hidden.
                hideKeyboard();
                if (llEmoji.getVisibility() == View.GONE) {
                    etComment.setFocusable(true);
                    etComment.setFocusableInTouchMode(true);
                    etComment.requestFocus();
                    llEmoji.setVisibility(View.VISIBLE);
                } else {
                    llEmoji.setVisibility(View.GONE);
                }
            }
        });
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * 评论列表的数据请求
     */
    private void requestCommentsData() {
        // The JSON body carries article_id, page as a string, and user_id only when the login id
        // is non-empty. For example: {"article_id":"42","page":"2","user_id":"7"}.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("article_id", id);
        paramMap.put("page", page + "");
        String loginUserId = UserLoginManager.getInstance(ArticleDetailActivity.this).getUserId();
        if (!TextUtils.isEmpty(loginUserId))
            paramMap.put("user_id", loginUserId);
        OkHttpUtils.postString()
                .url("https://app.newsapi.example/app/Comment/getcomlist")//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(new Gson().toJson(paramMap))//
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);

                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the loading dialog opened in initView or post_comment. The server
                        // answer decides nothing here; it runs after the request either way.
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    // The shared page field decides which indicator to stop. page is 1 after a
                    // refresh and higher after a load-more, which is stepped back so the next
                    // load-more asks for the same page.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (page == 1) {
                            refreshlayout.finishRefresh();
                        } else {
                            refreshlayout.finishLoadMore();
                            page--;
                        }
                        loadingDialogUtil.closeLoading();
                        try {
                            // The exception message is parsed as JSON carrying a "msg" field. A
                            // message that is not JSON, or has no msg, raises JSONException, and
                            // no toast is shown.
                            JSONObject json = new JSONObject(e.getMessage());
                            String code = json.optString("code");
                            String msg = (String) json.get("msg");
                            ToastUtil.ShowToast(ArticleDetailActivity.this,msg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response != null) {
                                if (response.length() > 0) {
                                    Gson gson = new Gson();
                                    // Only the data list of ArticleCommentsBean is used. The page
                                    // number and the size of this list decide whether rows are
                                    // replaced or appended.
                                    List<ArticleCommentsBean.DataBean> list = (gson.fromJson(response, ArticleCommentsBean.class)).getData();
                                    // Page 1 replaces the list. Later pages append to it. An empty
                                    // page leaves the list as it is and still ends the load-more.
                                    if (page == 1) {
                                        refreshlayout.finishRefresh();
                                        commentsList.clear();
                                    }
                                    if (list.size() > 0) {
                                        commentsList.addAll(list);
                                    }
                                    // Also called when page is 1, so whichever indicator started
                                    // the request stops.
                                    refreshlayout.finishLoadMore();
                                    commentsAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // When parsing fails, the indicator that matches the current page is
                            // stopped. page is left as it is here.
                            if (page == 1) {
                                refreshlayout.finishRefresh();
                            } else {
                                refreshlayout.finishLoadMore();
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.iv_share, R.id.btn_post_comment})
    public void onViewClicked(View view) {
        // Routes the three bound click ids. The post button sends the trimmed text of the comment
        // box.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
//显示分享、举报、屏蔽对话框
                showShareDialog();
                break;
            case R.id.btn_post_comment:
//进行评论
                post_comment(etComment.getText().toString().trim());
                break;
        }

    }

    private void showShareDialog() {
        // The codes passed to ShareDialog below (Constants.SHARE_*) are the positions handed back to
        // onShare, so each case label must match one of them. The order given is the order the
        // items are listed.
        new ShareDialog(this, new ShareDialog.onClickback() {
            @Override
            public void onShare(int position) {
                // position is the code the dialog returns for the chosen item. Codes with no case
                // label do nothing.
                switch (position) {
                    case Constants.SHARE_REPORT:
//举报文章
                        Intent intent = new Intent(ArticleDetailActivity.this, ReportActivity.class);
                        intent.putExtra("articleId", id);
                        intent.putExtra("reportType", Constants.REPORT_ARTICLE);
                        context.startActivity(intent);
                        break;
                    case Constants.SHARE_DISSMISS_AUTHOR:
//屏蔽此作者
                        CommenDialogUtil.getInstance().showDialog(ArticleDetailActivity.this, "确定屏蔽该作者", "屏蔽后将不再展示其发布的所有内容", "取消", "确定", new CommenDialogUtil.onClickback() {
                            @Override
                            public void onPosClick() {
                                dismissAuthor();
                            }
                        });
                        break;
                    case Constants.SHARE_DISSMISS_ARTICLE:
//屏蔽此文
                        CommenDialogUtil.getInstance().showDialog(ArticleDetailActivity.this, "确定屏蔽", "屏蔽后将不再展示该内容", "取消", "确定", new CommenDialogUtil.onClickback() {
                            @Override
                            public void onPosClick() {
                                dismissArticle();
                            }
                        });
                        break;
                    case Constants.SHARE_WECHAT:
//微信好友
                        share2WeChat(Constants.SHARE_WECHAT);
                        break;
                    case Constants.SHARE_WECHAT_CIRCLE:
//微信朋友圈
                        share2WeChat(Constants.SHARE_WECHAT_CIRCLE);
                        break;
                    case Constants.SHARE_SINA_WEIBO:
//新浪微博
                        share2WeChat(Constants.SHARE_SINA_WEIBO);
                        break;
                    case Constants.SHARE_URL:
//复制链接
                        try {
                            // Any failure while getting or setting the clipboard is only logged.
                            // The confirmation toast after the try is shown either way.
                            ClipboardManager myClipboard;/*获取系统剪贴板服务*/
                            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("Label", shareUrl);
                            myClipboard.setPrimaryClip(myClip);
                        } catch (Exception e) {
                            Log.e(TAG, "onShare: " + e.getMessage());
                        }
                        ToastUtil.ShowToast(ArticleDetailActivity.this, "已复制到粘贴板");
                        break;
                }
            }
        }, Constants.SHARE_REPORT, Constants.SHARE_DISSMISS_AUTHOR, Constants.SHARE_DISSMISS_ARTICLE,
                Constants.SHARE_WECHAT, Constants.SHARE_WECHAT_CIRCLE, Constants.SHARE_SINA_WEIBO,
                Constants.SHARE_URL).show();
    }

    /**
     * Maps each of the three share codes to a SHARE_MEDIA value and checks whether that app is
     * installed. If it is not, a toast is shown and the method returns before building the share.
     * showShareDialog only calls it with these three codes.
     */
    private void share2WeChat(int shareType) {
        SHARE_MEDIA share_media = null;
        if (shareType == Constants.SHARE_WECHAT) {
            share_media = SHARE_MEDIA.WEIXIN;
            if (!UMShareAPI.get(this).isInstall(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.ShowToast(ArticleDetailActivity.this, "未安装微信");
                return;
            }
        } else if (shareType == Constants.SHARE_WECHAT_CIRCLE) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            if (!UMShareAPI.get(this).isInstall(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ToastUtil.ShowToast(ArticleDetailActivity.this, "未安装微信");
                return;
            }
        } else if (shareType == Constants.SHARE_SINA_WEIBO) {
            share_media = SHARE_MEDIA.SINA;
            if (!UMShareAPI.get(this).isInstall(ArticleDetailActivity.this, SHARE_MEDIA.SINA)) {
                ToastUtil.ShowToast(ArticleDetailActivity.this, "未安装新浪微博");
                return;
            }
        }
        UMImage image;
        // When a thumbnail URL is present, it goes through replaceImageSize before use; otherwise
        // the bundled logo drawable is used as the image.
        if (!TextUtils.isEmpty(thumb_url)) {
            String imageUrl = CommomUtils.replaceImageSize(thumb_url);
            image = new UMImage(ArticleDetailActivity.this, imageUrl);
        } else {
            image = new UMImage(ArticleDetailActivity.this, R.drawable.ic_white_logo);
        }

        // The shared item is a web link to shareUrl, with the article title, thumbnail and
        // description. umShareListener receives the progress and the result.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(articleName);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareDes);//描述
        new ShareAction(ArticleDetailActivity.this).setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /*屏蔽文章*/
    private void dismissArticle() {
        // Returns silently when the user is not logged in or articleId has not been loaded. The
        // token is read fresh on each call, so a call made after a token renewal sends the new
        // one.
        if (!NetUtil.checkUserLogin(this)) return;
        if (TextUtils.isEmpty(articleId)) return;
        String token = "Bearer " + (UserLoginManager.getInstance(this).getUserToken());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type_id", articleId);
        // The article id goes as type_id, with reports_type fixed at "0".
        paramMap.put("reports_type", "0");
        Log.e(TAG, "dismissArticle: " + new Gson().toJson(paramMap));
        OkHttpUtils.postString().addHeader("Authorization", token)//
                .url("https://app.newsapi.example/app/Shield/shield_article")//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(new Gson().toJson(paramMap))//
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The base-class loading dialog opens before the request and closes in
                        // onAfter. onError also closes it, so an error path does not leave the
                        // dialog open.
                        showLoading();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            JSONObject json = new JSONObject(e.getMessage());
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // Codes 400 and 401 are treated as token problems. When
                            // getNewTokenOr2LoginActivity returns true, the whole method runs
                            // again with the renewed token. For other codes, the message is
                            // emoji-decoded and shown.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(ArticleDetailActivity.this, call)) {
                                    dismissArticle();
                                }
                            } else {
                                //emoji可以正常显示
                                msg = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(ArticleDetailActivity.this, msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            ShowToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The event is posted and the activity closed even when the response is
                        // not valid JSON, because both steps sit outside the try block.
                        EventBus.getDefault().post(new UpdateRecentArticleEvent());
                        finish();
                    }
                });

    }

    /*屏蔽作者*/
    private void dismissAuthor() {
        // Same flow as dismissArticle, but it sends the author id as be_shield_id. It returns
        // early while userId has not yet been set by the detail response.
        if (!NetUtil.checkUserLogin(this)) return;
        if (TextUtils.isEmpty(userId)) return;
        String token = "Bearer " + (UserLoginManager.getInstance(this).getUserToken());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("be_shield_id", userId);
        OkHttpUtils.postString().addHeader("Authorization", token)//
                .url("https://app.newsapi.example/app/Shield/shield_member")//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(new Gson().toJson(paramMap))//
                .build()
                .execute(new MyStringCallback() {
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
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        closeLoading();
                        try {
                            JSONObject json = new JSONObject(e.getMessage());
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // A 400 or 401 reply leads to token renewal and a re-run of
                            // dismissAuthor. Any other code shows the decoded server message.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(ArticleDetailActivity.this, call)) {
                                    dismissAuthor();
                                }
                            } else {
                                //emoji可以正常显示
                                msg = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(ArticleDetailActivity.this, msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            ShowToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Listeners of UpdateRecentArticleEvent are told to refresh, and this
                        // screen closes, since its author is now hidden.
                        EventBus.getDefault().post(new UpdateRecentArticleEvent());
                        finish();
                    }
                });

    }
//---------------------------------------------------------------------------------------------------------------------

    /**
     * 发表评论方法
     *
     * @param comment
     */
    private void post_comment(String comment) {
        // Requires a login, checked through context. The comment text is encoded with
        // emojiStrEncode before it goes into the JSON body.
        if (!NetUtil.checkUserLogin(context))
            return;
        String token = "Bearer " + (UserLoginManager.getInstance(this).getUserToken());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("article_id", id);
        String content = CommomUtils.emojiStrEncode(comment);
        paramMap.put("comment_content", content);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)//
                .url("https://app.newsapi.example/app/Comment/comment")//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(new Gson().toJson(paramMap))//
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(ArticleDetailActivity.this);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        Log.e(TAG, "onJSONObjectError 这里请求出错了: " + e.getMessage());
                        try {
                            JSONObject json = new JSONObject(e.getMessage());
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // On 400 or 401 with a renewed token, the method is called again with
                            // the same original comment text, and it re-encodes that text. A 500
                            // shows the server message; other codes show nothing.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(ArticleDetailActivity.this, call)) {
                                    post_comment(comment);
                                }
                            } else if (code.equals("500")) {
                                ShowToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response != null) {
                                if (response.length() > 0) {
                                    JSONObject object = new JSONObject(response);
                                    // Success is judged by a non-empty "id" in the reply. If the
                                    // field is missing, getString throws, the exception is caught,
                                    // and none of the success steps run.
                                    String commentId = object.getString("id");
                                    if (!TextUtils.isEmpty(commentId)) {
                                        //首先是弹提示
                                        ShowToast("评论成功");
                                        // Clearing the input triggers afterTextChanged, which
                                        // swaps the post button back for the comment-count block.
                                        etComment.setText("");
                                        //接着刷新列表
                                        commentsList.clear();
                                        // The old rows are cleared right away, before the reload
                                        // arrives. page is then set to 1 and requestAllData
                                        // fetches the new comment count and the first page.
                                        commentsAdapter.notifyDataSetChanged();
                                        page = 1;
                                        requestAllData();
                                        // 再隐藏软键盘和表情
                                        hideSoftInputKeyBoard();
                                        //更新我的评论页面的数据
                                        EventBus.getDefault().post(new UpdateMyCommentsEvent());
                                        // Two separate events go out, one for the user's comment
                                        // list and one for recent-article lists.
                                        EventBus.getDefault().post(new UpdateRecentArticleEvent());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * 隐藏软键盘和表情
     */
    private void hideSoftInputKeyBoard() {
        // llEmoji is hidden here as well, because hideKeyboard only hides the keyboard.
        hideKeyboard();
        // The keyboard is hidden first and then the emoji panel, leaving the input area collapsed
        // after a successful post.
        llEmoji.setVisibility(View.GONE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus. The resulting exception is caught,
        // so in that case the call does nothing.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 表情更新Handler
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only ON_EMOJI_CHANGE is handled, and it is passed to emojiWidget.refreshWidgetUI.
            // The handler is created with the field initialisers, so it already exists when
            // initView gives it to EmojiWidget.
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate lets the Event method below receive CommentSuccessEvent
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the view updates made by the callbacks stay on the UI
     * thread. requestAllData resets page to 1 through requestRefreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommentSuccessEvent event) {
//        发表评论成功后,要刷新文章数据
        requestAllData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so that a share launched from this screen can
        // report back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        // The layout that holds all the @BindView ids used above.
        return R.layout.act_arcticle_detail;
    }
}
