/*
 * Shows one video article's header details and a paged list of its comments, and lets a signed-in
 * user post a new comment with the help of an emoji panel. onCreateView reads the article id from
 * the arguments, builds the views, then calls requestData, which sends two independent JSON POSTs:
 * one fills the header through showHeadInfo and the other fills mDatas, the list behind the
 * comment adapter. The shared page field drives paging: requestData and pull-to-refresh reset it
 * to 1 and replace the list, while load-more raises it and appends. EventBus events for a new
 * article id or a successful comment re-run requestData; the subscription runs from onCreateView
 * to onDestroy.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.activity.VideoDetailActivity;
import com.minerel.android.adapter.VideoCommentsAdapter;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.ArticleDetailBean;
import com.minerel.android.events.CloseInputMethodManagerEvent;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.events.UpdateMyCommentsEvent;
import com.minerel.android.events.UpdateVideosEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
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

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class VideoDetailFragment extends SkinBaseFragment {

    private static final String TAG = VideoDetailFragment.class.getName();

    /**
     * Message code handed to EmojiWidget and matched again in mUIHandler; it only has to differ
     * from other message codes sent to that handler.
     */
    private static final int ON_EMOJI_CHANGE = 0xC1;//表情变化的消息标识

    private Context context;
    private VideoDetailActivity activity;

    private TextView tvHidden;
    private ImageView ivHidden;
    /**
     * True means the next tap on tvHidden hides tvDesc; the click handler flips it after updating
     * the views.
     */
    private boolean isHidden = true;
    private RecyclerView recy;
    private SmartRefreshLayout refreshLayout;
    private TextView teamName;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvView;
    private TextView tvComment;
    private TextView tvComment2;
    private TextView tvShare;
    private TextView tvDesc;
    private LinearLayout emptyView;
    private TextView hotCommentCount;

    /**
     * Article id sent as "article_id" or "id" in every request; it comes from the arguments and is
     * replaced when an UpdateVideosEvent arrives.
     */
    private String id;

    private EditText etComment;

    private LinearLayout llEmoji;

    private EmojiWidget emojiWidget;

    private InputMethodManager inputMethodManager;

    private Button btnPostComment;

    private ImageView ivEmoji;

    private List<View> hideViewList;

    private LinearLayout llComments;

    /**
     * 1-based comment page: requestData and refresh set it to 1, load-more adds one, and a failed
     * load-more takes it back by one.
     */
    private int page = 1;


    /**
     * Both attach overloads store the context through onAttachContext, so context is set whichever
     * one the framework calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a VideoDetailActivity; any other host throws
        // ClassCastException here.
        this.activity = (VideoDetailActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    /**
     * Factory that stores the id in the arguments bundle under "id"; onCreateView reads it back
     * under the same key, so the key must match in both places.
     */
    public static VideoDetailFragment getInstance(String id) {
        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        videoDetailFragment.setArguments(bundle);
        return videoDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the layout's root view are not applied from
        // the container.
        View view = inflater.inflate(R.layout.frag_video_detail, null);
        // onCreateView can run again for the same fragment instance, and EventBus throws if an
        // object is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The id must be read before requestData, and initView must run first because the request
        // callbacks write into its views and into mDatas.
        id = getArguments().getString("id");
        initView(view);
        requestData();
        setListener();
        return view;
    }

    private void initView(View view) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        tvHidden = (TextView) view.findViewById(R.id.tv_hidden);
        ivHidden = (ImageView) view.findViewById(R.id.iv_hiden);
        recy = (RecyclerView) view.findViewById(R.id.recy);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshlayout);
        // The header shows the time of the last refresh; a finish duration of 0 makes header and
        // footer close at once when a request finishes.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context)
                .setEnableLastTime(true)
                .setFinishDuration(0)
        );
        refreshLayout.setRefreshFooter(new ClassicsFooter(context)
                .setFinishDuration(0)
        );
        teamName = (TextView) view.findViewById(R.id.tv_team_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvView = (TextView) view.findViewById(R.id.tv_up_view);
        tvComment = (TextView) view.findViewById(R.id.tv_up_comment);
        tvComment2 = (TextView) view.findViewById(R.id.tv_comment_count_);
        tvShare = (TextView) view.findViewById(R.id.tv_up_share);
        tvDesc = (TextView) view.findViewById(R.id.tv_info);
        hotCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);

        etComment = (EditText) view.findViewById(R.id.et_comment);
        btnPostComment = (Button) view.findViewById(R.id.btn_post_comment);

        llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
        ivEmoji = (ImageView) view.findViewById(R.id.iv_emoji);
        llEmoji = (LinearLayout) view.findViewById(R.id.ll_emoji);
        // EmojiWidget receives mUIHandler and ON_EMOJI_CHANGE, so its messages come back to
        // handleMessage, which passes them to refreshWidgetUI.
        emojiWidget = new EmojiWidget(view, context, ON_EMOJI_CHANGE, mUIHandler, etComment);

        // mDatas is the adapter's own list; later code clears and appends to it in place so the
        // adapter keeps seeing the same list object.
        mDatas = new ArrayList<>();
        hideViewList = new ArrayList<>();
        commentsAdapter = new VideoCommentsAdapter(context, mDatas);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its scrolling parent.
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(linearLayoutManager);
        recy.setAdapter(commentsAdapter);

        hideViewList.add(etComment);
    }

    private void setListener() {
        tvHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isHidden is true this tap hides the description, switches the label and
                // shows the open icon; the flag flips last, so the next tap does the reverse.
                tvDesc.setVisibility(isHidden ? View.GONE : View.VISIBLE);
                tvHidden.setText(isHidden ? "全文" : "收起");
                ivHidden.setImageDrawable(isHidden ? context.getResources().getDrawable(R.drawable.ic_open) : context.getResources().getDrawable(R.drawable.ic_takeup));
                isHidden = !isHidden;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads the header together with the first comment page.
                page = 1;
                requestData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is raised before the request, and the callback appends because page is
                // no longer 1; for example, page 2 becomes 3 and page 3's comments are added
                // below.
                page = page + 1;
                requestCommentData();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only whitespace counts as empty, so the comment icons stay visible
                // and the send button stays hidden.
                if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                    llComments.setVisibility(View.VISIBLE);
                    btnPostComment.setVisibility(View.GONE);
                } else {
                    btnPostComment.setVisibility(View.VISIBLE);
                    llComments.setVisibility(View.GONE);
                }
            }
        });

        btnPostComment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The trimmed text is passed through emojiStrEncode before sending, and the
                // keyboard and emoji panel close at once without waiting for the server's reply.
                String comment_content = etComment.getText().toString().trim();
                comment_content = CommomUtils.emojiStrEncode(comment_content);
                post_comment(comment_content);
                hideKeyboardAndEmoji();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.ShowToast(context, "你点击了分享按钮");
            }
        });

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardAndEmoji();
                if (llEmoji.getVisibility() == View.GONE) {
                    // Focus is moved to etComment so the input still holds focus while the emoji
                    // panel is showing.
                    etComment.requestFocus();
                    etComment.setFocusable(true);
                    etComment.setFocusableInTouchMode(true);
                    llEmoji.setVisibility(View.VISIBLE);
                } else {
                    llEmoji.setVisibility(View.GONE);
                }
            }
        });

        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input hides the emoji panel so it does not sit under the keyboard.
                llEmoji.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Without a stored token this opens LoginActivity and sends nothing; otherwise it posts
     * article_id and comment_content as JSON with a Bearer Authorization header.
     */
    private void post_comment(@NonNull final String comment_content) {
        String token = UserLoginManager.getInstance(context).getUserToken();
        if(TextUtils.isEmpty(token)){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        token = "Bearer " + token;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("article_id", id);
        paramMap.put("comment_content", comment_content);
        OkHttpUtils.postString().addHeader("Authorization", token)
                .url("https://api.clipnews.example/app/Comment/comment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(paramMap))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // The error message is parsed as JSON holding code and msg; a message that is
                    // not JSON only prints its stack trace and shows the user nothing.
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (code.equals("400") || code.equals("401")) {
                        // For code 400 or 401, NetUtil decides between a renewed token and the
                        // login screen; when it returns true, post_comment runs again with the
                        // same content and reads the token afresh.
                        if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                            post_comment(comment_content);
                        }
                    } else {
                        msg = CommomUtils.emojiStrDecode(msg);
                        ToastUtil.ShowToast(context, msg);
                    }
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
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e(TAG, "onResponse: " + response);
                        // getString throws if "id" is missing; the catch below only prints the
                        // error, so no success toast is shown.
                        String cid = jsonObject.getString("id");
                        if (!TextUtils.isEmpty(cid)) {
                            ToastUtil.ShowToast(context, "评论成功");
                            // Clearing the text fires afterTextChanged, which hides the send
                            // button and shows the comment icons again.
                            etComment.setText("");
                            // Reloading both requests refreshes the comment count in the header as
                            // well as the list.
                            requestData();
                            // UpdateMyCommentsEvent lets other subscribers refresh their own lists
                            // of this user's comments.
                            EventBus.getDefault().post(new UpdateMyCommentsEvent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestData() {
        // page is reset before requestCommentData, which reads it both to build the request and in
        // its callback.
        page=1;
        requestHeadData();
        requestCommentData();
    }

    /**
     * Requests one page of comments and adds user_id only when someone is logged in; page 1
     * replaces the list and later pages are appended.
     */
    private void requestCommentData() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("article_id", id);
        String user_id = UserLoginManager.getInstance(context).getUserId();
        if (!TextUtils.isEmpty(user_id)) {
            paramMap.put("user_id", user_id);
        }
        // The page goes out as a string, for example "2".
        paramMap.put("page", "" + page);

        OkHttpUtils.postString().url("https://api.clipnews.example/app/Comment/getcomlist")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(paramMap))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.ShowToast(context, e.getMessage());
                Log.e(TAG, "onResponse: " + e.getMessage());
                // The current page decides which animation to finish: the refresh header for page
                // 1, otherwise the load-more footer.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    page--; // the next pull asks for this page again
                }

            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (response != null && response.length() > 0) {

                        // The callback reads the page field when the response arrives, not the
                        // value used when the request was sent.
                        ArticleCommentsBean articleComments = new Gson().fromJson(response, ArticleCommentsBean.class);
                        List<ArticleCommentsBean.DataBean> data = articleComments.getData();
                        if (page == 1) {
                            mDatas.clear();
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // If getData returns null, addAll throws and the catch below shows the
                        // empty view.
                        mDatas.addAll(data);
                        commentsAdapter.notifyDataSetChanged();
                        // The heading shows the server's total, not the number of comments loaded
                        // so far.
                        hotCommentCount.setText("热门评论（" + articleComments.getTotal() + "）");

                        // The empty view depends on the whole loaded list, so an empty later page
                        // still leaves earlier comments visible.
                        if (mDatas.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recy.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recy.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An empty response body shows the empty view instead of the list.
                        emptyView.setVisibility(View.VISIBLE);
                        recy.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    emptyView.setVisibility(View.VISIBLE);
                    recy.setVisibility(View.GONE);
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts {"id": id}, maps the reply to ArticleDetailBean and fills the header through
     * showHeadInfo; network errors only show a toast and parse errors are only printed.
     */
    private void requestHeadData() {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.postString().url("https://api.clipnews.example/app/Article/show")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.ShowToast(context, e.getMessage());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        ArticleDetailBean article_bean = new Gson().fromJson(response, ArticleDetailBean.class);

                        showHeadInfo(article_bean);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void showHeadInfo(@NonNull ArticleDetailBean article_bean) {
        String article_name = article_bean.getArticle_name();
        String author = article_bean.getAuthor();
        String created_at = article_bean.getCreated_at();
        // Adding "" makes the count a String whatever its type, so setText shows it as text and
        // never reads it as a resource id.
        String comment = "" + article_bean.getComment();
        String hits = article_bean.getHits();
        String article_content = article_bean.getArticle_content();

        // created_at is turned into milliseconds and shown as month-day and hour:minute, with no
        // year.
        long time = CommomUtils.Date2ms(created_at);
        String ymd_time = CommomUtils.getMonthAndDayFomate(time, "MM-dd HH:mm");

        Log.e(TAG, "showHeadInfo: "+   article_name + author + created_at + comment + hits + article_content+time);

        tvTitle.setText(article_name);
        teamName.setText(author);
        tvTime.setText(ymd_time);
        tvComment.setText(comment);
        tvComment2.setText(comment);
        tvView.setText(hits);
        // The article content is HTML, so Html.fromHtml turns it into styled text rather than
        // showing the raw tags.
        tvDesc.setText(Html.fromHtml(article_content));


    }

    /**
     * These two fields are created in initView, before any request is sent.
     */
    private VideoCommentsAdapter commentsAdapter;
    private List<ArticleCommentsBean.DataBean> mDatas;


    /**
     * Receives the messages EmojiWidget posts and passes ON_EMOJI_CHANGE messages back to the
     * widget to redraw; other codes are ignored.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //用于接收Emoji表情的键盘事件
            if (msg.what == ON_EMOJI_CHANGE) {
                emojiWidget.refreshWidgetUI(msg);
            }
        }
    };

    private void hideKeyboardAndEmoji() {
        // The keyboard is closed by posting CloseInputMethodManagerEvent to whichever subscriber
        // handles it, while the emoji panel is hidden here directly.
        EventBus.getDefault().post(new CloseInputMethodManagerEvent());
        llEmoji.setVisibility(View.GONE);
    }

    /**
     * Public so other code can close the keyboard; the null check covers calls made before
     * initView has set inputMethodManager.
     */
    public void hideSoftKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateVideosEvent e){
        id = e.getId();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription added in onCreateView, so neither event handler runs after the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommentSuccessEvent e) {
        requestData();
    }
}
