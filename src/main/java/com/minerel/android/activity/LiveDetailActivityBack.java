/*
 * Shows one live room: it reads the live id from the launching intent, fetches the room details to
 * fill the header and start the video player, and joins a chat room through WsManager. Chat frames
 * arrive in one listener, which sorts them by their "type" field into a login flag, a history
 * batch or a single new message. Messages go into wsMsgContentBeans, and the adapter displays that
 * list. The send button posts a "say" frame only after the login frame has arrived. The follow
 * label runs follow or unfollow requests, which keep isFollow and liveDetailBean's is_follow in
 * step.
 */
package com.minerel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.adapter.LiveDetailAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.LiveDetailBean;
import com.minerel.android.bean.SayContentBean;
import com.minerel.android.bean.WSHistoryBean;
import com.minerel.android.bean.WSLoginSuccessBean;
import com.minerel.android.bean.WSMsgContentBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.JZMediaIjkplayer;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.WsManager;
import com.minerel.android.util.emojiutils.EmojiWidget;
import com.minerel.android.view.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//直播详情页
/**
 *      直播详情页
 */

public class LiveDetailActivityBack extends BaseActivity {

    private static final String TAG = LiveDetailActivityBack.class.getCanonicalName();

    /**
     * Message code passed to EmojiWidget in initView; mUIHandler acts only on messages carrying
     * this value.
     */
    private static final int ON_EMOJI_CHANGE = 0xC1;

    /**
     * One dialog serves every request here: each callback shows it in onBefore and closes it in
     * onAfter, and onError closes it as well.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Follow state, where 0 means not followed; it is set from the details response and from
     * follow and unfollow responses, though taps read liveDetailBean instead.
     */
    private int isFollow;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.ll_comments)
    LinearLayout llComments;
    @BindView(R.id.iv_live_head)
    ImageView ivMyHead;
    @BindView(R.id.et_comment_live_detail)
    EditText etCommentContent;
    @BindView(R.id.btn_send_comment)
    TextView btnSend;
    @BindView(R.id.tv_counts)
    TextView tvCounts;
    @BindView(R.id.videoplayer)
    JzvdStd videoplayer;
    @BindView(R.id.tv_focous)
    TextView tvFocus;
    @BindView(R.id.tv_uname)
    TextView tvUserName;
    @BindView(R.id.civ_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.ll_emoji)
    LinearLayout llEmoji;
    private String videoUrl;
    /**
     * Stays null until requestData's response is parsed; showLiveHomeInfo, the follow label and
     * both follow requests read it.
     */
    private LiveDetailBean liveDetailBean;
    private String sendPostText;
    private EmojiWidget emojiWidget;
    private Unbinder unbinder;
    /**
     * Live id from the intent extra "liveId"; it is sent as "id" in requestData and is used to
     * build the chat room id.
     */
    private String cId;
    /**
     * The adapter holds this same list object, so adds and the reverse done here appear after
     * notifyDataSetChanged.
     */
    private List<WSMsgContentBean> wsMsgContentBeans;
    private LiveDetailAdapter adapter;
    /**
     * Chat display name: initView sets a guest name, and initWebSocket replaces it with the stored
     * user name when one exists.
     */
    private String userName;
    /**
     * Set true by the chat server's "login" frame; until then a send tap clears the input without
     * sending anything.
     */
    private boolean loginStatus = false;

    /**
     * Passes messages whose what equals ON_EMOJI_CHANGE to emojiWidget, so it relies on initView
     * having created the widget first.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ON_EMOJI_CHANGE) {
                emojiWidget.refreshWidgetUI(msg);
            }
        }
    };

    /**
     * Order matters: ButterKnife fills the view fields before initView uses them, and cId is read
     * before requestData and initWebSocket send it. initView also creates the list, the adapter
     * and the guest name before the socket listener can add to that list or replace the name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        cId = intent.getStringExtra("liveId");
        initView();
        requestData();
        initWebSocket();
        setListener();
    }

    @Override
    public void initView() {
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(fullyLinearLayoutManager);
        wsMsgContentBeans = new ArrayList<WSMsgContentBean>();
        adapter = new LiveDetailAdapter(LiveDetailActivityBack.this, wsMsgContentBeans);
        recy.setAdapter(adapter);
        String userHeaderUrl = UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserHeaderUrl();
        Log.e(TAG, "initView: " + userHeaderUrl);
        // If the avatar URL fails to load, the default placeholder is shown; dontAnimate skips the
        // load animation.
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_live_default).dontAnimate();
        Glide.with(this).load(userHeaderUrl).apply(requestOptions).into(ivMyHead);

        // The widget gets the message code, mUIHandler and the comment field; mUIHandler passes
        // matching messages back to refreshWidgetUI.
        emojiWidget = new EmojiWidget(rootView, this, ON_EMOJI_CHANGE, mUIHandler, etCommentContent);

        // Guest name built from a fixed prefix and six random digits from CommomUtils; it is used
        // when no user name is stored.
        userName = "游客" + CommomUtils.getRandom6Num();

    }

    /**
     * 开启webSocket获取数据
     */
    private void initWebSocket() {
        // WsManager is reached through getInstance, so its state is shared; onDestroy calls
        // disconnect on the same instance.
        WsManager.getInstance().init();

        // Room id is the text "22" followed by the live id, so cId "105" gives "22105", and a null
        // cId gives "22null".
        String webSocketCId = "22" + cId;
        // A non-empty stored user name replaces the guest name, so logged-in users chat under
        // their account name.
        String uName = UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserName();
        if (!TextUtils.isEmpty(uName)) {
            userName = uName;
        }
        WsManager.getInstance().setLoginNameAndRoomId(userName, webSocketCId);

        WsManager.getInstance().setOnTextChangeListener(new WsManager.onTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.e(TAG, "onTextChange: " + text);
                // Each frame must be JSON with a "type" string; otherwise the constructor or
                // getString throws JSONException, and the frame is only printed.
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    String type = jsonObject.getString("type");
                    Log.e(TAG, "onTextMessage: " + type);
                    if ("login".equals(type)) {
                        Log.e(TAG, "onTextMessage: 登录成功" + text);
                        // For login only the type matters; reaching this branch sets loginStatus,
                        // which the send button checks.
                        WSLoginSuccessBean wsLoginSuccessBean = new Gson().fromJson(text, WSLoginSuccessBean.class);
                        //登录成功
                        loginStatus = true;
                    } else if ("record".equals(type)) {
                        Log.e(TAG, "onTextMessage: 历史消息为：" + text);
                        WSHistoryBean wsHistoryBean = new Gson().fromJson(text, WSHistoryBean.class);
                        Log.e(TAG, "onTextChange: " + wsHistoryBean);
                        List<WSHistoryBean.ChatRsBean> chat_rs = wsHistoryBean.getChat_rs();//历史消息
                        // Each history entry is copied into a WSMsgContentBean with the same four
                        // fields that live "say" frames fill, so the adapter sees one item type.
                        for (int i = 0; i < chat_rs.size(); i++) {
                            WSMsgContentBean wsMsgContentBean = new WSMsgContentBean();
                            WSHistoryBean.ChatRsBean chatRsBean = chat_rs.get(i);
                            wsMsgContentBean.setUser_id(chatRsBean.getUser_id());
                            wsMsgContentBean.setFrom_client_name(chatRsBean.getFrom_client_name());
                            wsMsgContentBean.setContent(chatRsBean.getContent());
                            wsMsgContentBean.setTime(chatRsBean.getTime());
                            wsMsgContentBeans.add(wsMsgContentBean);
                        }

                        // Reverses the whole list, not only this batch: if live message X is
                        // already listed when history [A, B] arrives, the list becomes [X, A, B]
                        // and then [B, A, X].
                        Collections.reverse(wsMsgContentBeans);//顺序倒置一下
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last item so the newest message is visible (to 0 while
                        // the list is empty).
                        recy.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));

                    } else if ("say".equals(type)) {
                        // A "say" frame is one new message appended at the end; the list has just
                        // grown, so getItemCount() - 1 below is at least 0.
                        SayContentBean sayContentBean = new Gson().fromJson(text, SayContentBean.class);
                        WSMsgContentBean wsMsgContentBean = new WSMsgContentBean();
                        wsMsgContentBean.setContent(sayContentBean.getContent());
                        wsMsgContentBean.setTime(sayContentBean.getTime());
                        wsMsgContentBean.setFrom_client_name(sayContentBean.getFrom_client_name());
                        wsMsgContentBean.setUser_id(sayContentBean.getUser_id());
                        wsMsgContentBeans.add(wsMsgContentBean);
                        adapter.notifyDataSetChanged();
                        recy.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        // Frames of any other type leave wsMsgContentBeans and the adapter as they
                        // were; their text reaches only the log.
                        WSHistoryBean.ChatRsBean chatRsBean = new WSHistoryBean.ChatRsBean();
                        chatRsBean.setContent(text);
                        chatRsBean.setFrom_client_name("ping出来的内容：");
                        chatRsBean.setTime("2018-11-28 16:59:11");
                        chatRsBean.setUser_id(22);
                        Log.e(TAG, "onTextChange: pin连接的消息---   " + text);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Jzvd's orientation settings are static, so they are set back to landscape for fullscreen
        // and portrait for normal view. After that, every player is released, the shared socket is
        // disconnected, and unbind clears the view fields.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Jzvd.releaseAllVideos();
        WsManager.getInstance().disconnect();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player used the press itself, such as leaving
        // fullscreen; only when it returns false does the activity handle the back press.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void requestData() {
        // The request body is JSON with "id" set to cId and "user_id" set to the stored user id;
        // "user_id" is left out when no user id is stored.
        Map<String, String> map = new HashMap<>();
        map.put("id", cId);
        String userId = UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }

        OkHttpUtils.postString().url("https://app.liveapp.example/app/Live/show")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the exception message is shown and the dialog is closed;
                        // liveDetailBean stays null, so the follow label ignores taps.
                        ToastUtil.ShowToast(LiveDetailActivityBack.this, e.getMessage());
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(LiveDetailActivityBack.this);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty or null body is skipped; parse failures and errors thrown
                            // inside showLiveHomeInfo are caught and only printed, which can leave
                            // the header partly filled.
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onResponse: " + response);
                                liveDetailBean = new Gson().fromJson(response, LiveDetailBean.class);
                                showLiveHomeInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void showLiveHomeInfo() {
        Log.e(TAG, "showsssLiveHomeInfo: " + liveDetailBean.getAvatar());
        tvUserName.setText(liveDetailBean.getUser_name());

        RequestOptions requestOptions = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_live_default).dontAnimate();
        Glide.with(LiveDetailActivityBack.this).load(liveDetailBean.getAvatar()).apply(requestOptions).into(ivHead);

        String liveTitle = liveDetailBean.getLive_name();
        String videoUrl = liveDetailBean.getPlay_url();

        // A missing title becomes an empty string before setUp; the play URL is passed as it is.
        if (liveTitle == null) {
            liveTitle = "";
        }
        videoplayer.setUp(videoUrl,
                liveTitle, 0, false);

        // The ijkplayer media interface is set before startVideo, which plays through it.
        Jzvd.setMediaInterface(new JZMediaIjkplayer());//设置内核

        // Same orientation values that onDestroy writes back: landscape for fullscreen, portrait
        // for normal view.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        videoplayer.totalTimeTextView.setVisibility(View.INVISIBLE);
        videoplayer.progressBar.setVisibility(View.INVISIBLE);
        videoplayer.startVideo();

        // Tapping the player's eContent view focuses it and asks for the soft keyboard through
        // showInput.
        videoplayer.eContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput(videoplayer.eContent);
            }
        });


        // For example, num 12 and hot 300 give "在线人数：12    人气：300".
        tvCounts.setText("在线人数：" + liveDetailBean.getNum() + "    人气：" + liveDetailBean.getHot());
        isFollow = liveDetailBean.getIs_follow();
        // Only 0 means not followed; any other value shows the followed label.
        tvFocus.setText(isFollow == 0 ? "+关注" : "已关注");
    }

    @Override
    public void setListener() {
        // In fullscreen this tap does nothing here; outside fullscreen, every player is released
        // before the activity finishes.
        videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoplayer.getCurrentScreen() != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                    Jzvd.releaseAllVideos();
                    finish();
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emoji are encoded after trimming, and the empty check below runs on the encoded
                // text, so input made only of spaces is rejected.
                sendPostText = etCommentContent.getText().toString().trim();
                sendPostText = CommomUtils.emojiStrEncode(sendPostText);

                if (TextUtils.isEmpty(sendPostText)) {
                    ToastUtil.ShowToast(LiveDetailActivityBack.this, "为空");
                    return;
                }

                // A user with no stored name is sent to LoginActivity, and the typed text stays in
                // the field.
                if (TextUtils.isEmpty(UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserName())) {
                    Intent intent = new Intent(LiveDetailActivityBack.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Before the "login" frame arrives, the text is not sent, yet the field is still
                // cleared below. The frame sent is a JSON object with the keys type, to_client_id,
                // to_client_name and content.
                if (loginStatus) {
                    Map<String, String> msgMaps = new HashMap<>();
                    msgMaps.put("type", "say");
                    msgMaps.put("to_client_id", "all");
                    msgMaps.put("to_client_name", "所有人");
                    msgMaps.put("content", sendPostText);
                    String msg = new Gson().toJson(msgMaps);
                    WsManager.getInstance().sendComment(msg);
                }

                //设置文本框为空
                etCommentContent.setText("");
                //隐藏软键盘
                hideSoftInputKeyBoard();
            }
        });

        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bean rather than the field; until requestData's response has loaded
                // it (or when that request failed) the tap does nothing.
                if (liveDetailBean == null) return;
                // is_follow is the value that follow and unfollow responses update, so it decides
                // which request runs.
                isFollow = liveDetailBean.getIs_follow();
                if (isFollow == 0) {
                    followAction();

                } else {

                    unFollowAction();
                }
            }
        });

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Opening the panel gives the comment field focus again, so the field stays the
                // input target while the keyboard is down.
                if (llEmoji.getVisibility() == View.GONE) {
                    etCommentContent.setFocusable(true);//在按了表情时再次向评论框加上焦点
                    etCommentContent.setFocusableInTouchMode(true);
                    etCommentContent.requestFocus();
                    llEmoji.setVisibility(View.VISIBLE);
                } else {
                    llEmoji.setVisibility(View.GONE);
                }
            }
        });
        etCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the comment field closes the emoji panel, so the panel does not stay
                // open while the user types.
                llEmoji.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Read by onCreate for setContentView.
        return R.layout.act_live_detail;
    }

    /**
     * 取消关注
     */
    private void unFollowAction() {
        String userToken = UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserToken();
        // The stored token is sent as a Bearer Authorization header, the same way as in
        // followAction.
        String mineAuth = "Bearer " + userToken;
        Map<String, String> map = new HashMap<>();
        // anchor_id comes from the details response; the follow label's tap handler reaches this
        // only after liveDetailBean has loaded.
        map.put("anchor_id", liveDetailBean.getUser_id());

        OkHttpUtils.postString().addHeader("Authorization", mineAuth)
                .url("https://app.liveapp.example/app/Anchor/canfollow_anchor")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        loadingDialogUtil.closeLoading();
                        // Goes to token refresh or the login redirect, then retries once,
                        // reading the token again; a renewed token refused again is not renewed
                        // again, so the retry is not repeated.
                        if (NetUtil.getNewTokenOr2LoginActivity(LiveDetailActivityBack.this, call)) {
                            unFollowAction();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "isFollowonResponse: " + response);

                        // Any non-empty reply that parses and has a "msg" counts as success: the
                        // label, its selected state, the bean and isFollow all switch to not
                        // followed, so the next tap follows. An empty reply changes nothing.
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(LiveDetailActivityBack.this, msg);
                                tvFocus.setText("+关注");//显示修改后的文本
                                tvFocus.setSelected(false);
                                liveDetailBean.setIs_follow(0);//取消关注后，设置状态码
                                isFollow = 0;

                            } catch (Exception e) {
                                // If the reply is not JSON or has no "msg", the error text is
                                // shown and isFollow becomes 0, while the label and the bean keep
                                // their followed state.
                                ToastUtil.ShowToast(LiveDetailActivityBack.this, e.getMessage());
                                isFollow = 0;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(LiveDetailActivityBack.this);
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * 关注主播
     */
    private void followAction() {
        String userToken = UserLoginManager.getInstance(LiveDetailActivityBack.this).getUserToken();
        String mineAuth = "Bearer " + userToken;
        Map<String, String> map = new HashMap<>();
        String uid = liveDetailBean.getUser_id();
        // An empty anchor id stops here, before any request is made or the loading dialog is
        // shown.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.ShowToast(LiveDetailActivityBack.this, "主播ID为空");
            return;
        }
        map.put("anchor_id", uid);

        OkHttpUtils.postString().addHeader("Authorization", mineAuth)
                .url("https://app.liveapp.example/app/Anchor/follow_anchor")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        loadingDialogUtil.closeLoading();
                        // Same retry as in unFollowAction: an error sends the follow request once
                        // more after a renewal.
                        if (NetUtil.getNewTokenOr2LoginActivity(LiveDetailActivityBack.this, call)) {
                            followAction();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Success sets the label, its selected state, the bean and isFollow to
                            // followed, so the next tap unfollows.
                            if (response != null && response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(LiveDetailActivityBack.this, msg);
                                tvFocus.setText("已关注");//显示修改后的文本
                                tvFocus.setSelected(true);
                                liveDetailBean.setIs_follow(1);//关注后，设置状态码
                                isFollow = 1;

                            }

                        } catch (Exception e) {
                            // On a bad reply isFollow goes to 0 and the bean is still 0, as the
                            // tap required, so the next tap sends a follow request again.
                            ToastUtil.ShowToast(LiveDetailActivityBack.this, e.getMessage());
                            isFollow = 0;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(LiveDetailActivityBack.this);
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * 隐藏键盘和表情
     */
    private void hideSoftInputKeyBoard() {
        // Called after each send tap, so both the keyboard and the emoji panel end up closed.
        hideKeyboard();

        llEmoji.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        // Only a focused view supplies a window token here; with no focus nothing happens.
        // HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInput(final EditText et) {
        // Focus comes first so the keyboard request targets this field; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it does not depend on which view has focus;
        // peekDecorView returns null before the decor view exists, and then nothing happens.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
