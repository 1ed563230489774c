/*
 * Shows one live room: it loads the room's details over HTTP to fill the header, start the video
 * player and prepare sharing, and it joins a chat room over the WsManager singleton, whose
 * incoming messages fill the comment list. The room id comes from the launching intent or, when
 * that is absent, from the last id saved in SPUtils. Sending a comment needs both a logged-in user
 * and a "login" reply from the socket. Follow and unfollow calls post to the anchor endpoints with
 * a bearer token and keep the bean and the button text in step. When the small-window preference
 * is on, leaving the screen hands the stream URL to LiveUtils instead of releasing the player, and
 * the lifecycle methods pause, resume and release playback to match.
 */
package com.minerel.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.minerel.android.R;
import com.minerel.android.adapter.LiveDetailAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.LiveDetailBean;
import com.minerel.android.bean.SayContentBean;
import com.minerel.android.bean.WSHistoryBean;
import com.minerel.android.bean.WSLoginSuccessBean;
import com.minerel.android.bean.WSMsgContentBean;
import com.minerel.android.events.UpdateUserNameEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ShareDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailActivity extends BaseActivity {


    private static final String TAG = LiveDetailActivity.class.getName();
    /**
     * Message code given to EmojiWidget in initView; mUIHandler dispatches on this value to
     * refresh the emoji widget.
     */
    private static final int ON_EMOJI_CHANGE = 193;
    @BindView(R.id.videoplayer)
    JzvdStd videoplayer;
    @BindView(R.id.civ_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_uname)
    TextView tvUserName;
    @BindView(R.id.tv_counts)
    TextView tvCounts;
    @BindView(R.id.tv_focous)
    TextView tvFocus;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.et_comment_live_detail)
    EditText etCommentContent;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.btn_send_comment)
    Button btnSend;
    @BindView(R.id.ll_comments)
    LinearLayout llComments;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.iv_live_head)
    ImageView ivMyHead;
    @BindView(R.id.ll_emoji)
    LinearLayout llEmoji;

    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Live room id, from the "liveId" extra or the last saved value; it is the base of both the
     * detail request and the chat room id.
     */
    private String cId;
    private String sendPostText;
    /**
     * Null until the detail request succeeds; tvFocus clicks return early while it is null.
     */
    private LiveDetailBean liveDetailBean;
    /**
     * Follow flag copied from liveDetailBean: 0 means not followed, and any other value means
     * followed, as the button text shows.
     */
    private int isFollow;

    /**
     * Chat messages shown by adapter, which holds this same list, so any change needs a
     * notifyDataSetChanged call before it appears.
     */
    private List<WSMsgContentBean> wsMsgContentBeans;
    private LiveDetailAdapter adapter;
    /**
     * Small-window preference, read once in initView; it decides whether leaving the screen hands
     * playback to LiveUtils or releases it.
     */
    private boolean isShowWindow;
    /**
     * Stream URL from the detail response; it stays null until that response arrives, so onKeyDown
     * skips the hand-off before then.
     */
    private String currentUrl;
    /**
     * Set to true once the socket sends a "login" message; the send button does not emit comments
     * until then.
     */
    private boolean loginStatus;
    /**
     * Chat name, a guest name by default and the login name when one exists.
     */
    private String userName;
    private EmojiWidget emojiWidget;
    /**
     * Link used by every share option and by copy-link; it is the same for every room.
     */
    private String shareUrl = "http://www.sportapp.example/";
    /**
     * The share title, description and thumbnail are filled in showLiveHomeInfo; before that they
     * are null, and share2WeChat falls back to the bundled logo for the thumbnail.
     */
    private String articleName;
    private String shareDes;
    private String shareThumb;

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void initView() {

        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .keyboardEnable(true)
                .statusBarColor(R.color.c_000)
                .statusBarAlpha(0.12F)
                .navigationBarEnable(false)
                .fullScreen(true)
                .addTag("LiveDetailActivity")
                .init();


        // A missing extra falls back to the id saved on the previous visit; the result is saved
        // again, so the next launch without an extra reopens this room.
        cId = getIntent().getStringExtra("liveId");
        isShowWindow = SPUtils.getInstance().getBoolean("playSmallWindow", false);
        if (cId == null) {
            cId = SPUtils.getInstance().getString("cId", null);
        }
        SPUtils.getInstance().put("cId", cId);
        // With the small-window preference on, a floating player that is still showing is removed
        // before this screen plays the stream itself.
        if (isShowWindow && LiveUtils.isShow) {
            LiveUtils.remove();
        }

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(linearLayoutManager);
        // The list and the adapter must exist before initWebSocket runs, because its listener adds
        // to the list and notifies the adapter.
        wsMsgContentBeans = new ArrayList<>();
        adapter = new LiveDetailAdapter(this, wsMsgContentBeans);
        recy.setAdapter(adapter);

        String userHeaderUrl = UserLoginManager.getInstance(this).getUserHeaderUrl();
        Log.e(TAG, "initView: " + userHeaderUrl);
        RequestOptions options = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_live_default).dontAnimate();
        Glide.with(this).load(userHeaderUrl).apply(options).into(ivMyHead);
        // mUIHandler is already set here because field initializers run before initView; the
        // widget reports emoji changes to it with ON_EMOJI_CHANGE.
        emojiWidget = new EmojiWidget(rootView, this, ON_EMOJI_CHANGE, mUIHandler, etCommentContent);
        // Guest name built from a fixed prefix and a random number from CommomUtils; initWebSocket
        // replaces it with the login name when there is one.
        userName = "游客" + CommomUtils.getRandom6Num();
        // Both calls start asynchronous work: the detail request fills the header and the player,
        // and the socket fills the chat list, in whichever order their replies arrive.
        requestData();
        initWebSocket();
    }

    private void initWebSocket() {
        WsManager wsManager = WsManager.getInstance();

        wsManager.init();
        // The chat room id is cId with "22" in front; for example, cId "105" gives room "22105".
        String roomId = "22" + cId;

        // The login name is read on every call, so a reconnect after a name change picks up the
        // new name.
        String loginUserName = UserLoginManager.getInstance(this).getUserName();
        if (!TextUtils.isEmpty(loginUserName)) {
            userName = loginUserName;
        }
        wsManager.setLoginNameAndRoomId(userName, roomId);

        // The list is cleared so that messages from a previous connection are dropped before this
        // connection adds any.
        wsMsgContentBeans.clear();
        // This listener is the only code in this class that adds to wsMsgContentBeans.
        WsManager.getInstance().setOnTextChangeListener(new WsManager.onTextChangeListener() {


            @Override
            public void onTextChange(String text) {
                Log.e(TAG, "onTextChange: " + text);

                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // Every frame must be a JSON object with a "type" string; otherwise getString
                    // throws, and the catch below drops the frame.
                    String type = jsonObject.getString("type");

                    Log.e(TAG, "onTextMessage: " + type);

                    if ("login".equals(type)) {
                        Log.e(TAG, "onTextMessage: 登录成功" + text);
                        WSLoginSuccessBean wsLoginSuccessBean = new Gson().fromJson(text, WSLoginSuccessBean.class);
                        // This flag is what allows the send button to emit comments.
                        loginStatus = true;
                    } else if ("record".equals(type)) {//聊天记录
                        Log.e(TAG, "onTextMessage: 历史消息为：" + text);
                        WSHistoryBean wsHistoryBean = new Gson().fromJson(text, WSHistoryBean.class);
                        Log.e(TAG, "onTextChange: " + wsHistoryBean);

                        // Each history entry is copied field by field into the bean type that the
                        // adapter shows.
                        List<WSHistoryBean.ChatRsBean> resultList = wsHistoryBean.getChat_rs();
                        for (int i = 0; i < resultList.size(); i++) {
                            WSMsgContentBean bean = new WSMsgContentBean();
                            WSHistoryBean.ChatRsBean chatRs = resultList.get(i);
                            bean.setUser_id(chatRs.getUser_id());
                            bean.setFrom_client_name(chatRs.getFrom_client_name());
                            bean.setContent(chatRs.getContent());
                            bean.setTime(chatRs.getTime());
                            wsMsgContentBeans.add(bean);
                        }
                        // Reverses the whole list, not only the new entries: a history received as
                        // [m3, m2, m1] is shown as [m1, m2, m3].
                        Collections.reverse(wsMsgContentBeans);
                    } else if ("say".equals(type)) {
                        // A live message is appended at the end of the list, after any history.
                        SayContentBean scb = new Gson().fromJson(text, SayContentBean.class);
                        WSMsgContentBean contentBean = new WSMsgContentBean();
                        contentBean.setContent(scb.getContent());
                        contentBean.setTime(scb.getTime());
                        contentBean.setFrom_client_name(scb.getFrom_client_name());
                        contentBean.setUser_id(scb.getUser_id());
                        wsMsgContentBeans.add(contentBean);

                    } else {
                        WSHistoryBean.ChatRsBean contentBean = new WSHistoryBean.ChatRsBean();
                        contentBean.setContent(text);
                        contentBean.setFrom_client_name("ping出来的内容：");
                        contentBean.setTime("2018-11-28 16:59:11");
                        contentBean.setUser_id(22);
                        Log.e(TAG, "onTextChange: pin连接的消息---   " + text);
                    }

                    // Runs for every frame type: it scrolls to the last item, with max keeping the
                    // position at 0 for an empty list (a count of 0 gives 0, a count of 5 gives
                    // 4), then redraws the list.
                    recy.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the room details; user_id is sent only when a user is logged in, so the body is
     * either {"id": cId} or {"id": cId, "user_id": ...}.
     */
    private void requestData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id", cId);
        String userId = UserLoginManager.getInstance(this).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            stringMap.put("user_id", userId);
        }
        OkHttpUtils
                .postString()
                .url("https://app.sportapp.example/app/Live/show")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(stringMap))
                .build()
                .execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Shows the exception message as a toast and closes the loading dialog.
                ToastUtil.ShowToast(LiveDetailActivity.this, e.getMessage());
                loadingDialogUtil.closeLoading();
            }

            @Override
            public void onBefore(Request request, int id) {
                // The loading dialog opens here and closes in onAfter, and onError also closes it.
                loadingDialogUtil.showLoading(LiveDetailActivity.this);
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

                    // A null or empty body leaves the screen unchanged; liveDetailBean stays null,
                    // so tvFocus clicks do nothing.
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        liveDetailBean = gson.fromJson(response, LiveDetailBean.class);

                        showLiveHomeInfo();

                    }
                } catch (Exception e) {
                    // Any failure in parsing or in filling the views lands here, and
                    // liveDetailBean may already be set at that point.
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Fills the header, player, counters, follow button and share fields from liveDetailBean, so
     * it must only run after that field is set.
     */
    private void showLiveHomeInfo() {
        Log.e(TAG, "showsssLiveHomeInfo: " + liveDetailBean.getAvatar());
        tvUserName.setText(liveDetailBean.getUser_name());
        RequestOptions options = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_live_default).dontAnimate();
        Glide.with(this).load(liveDetailBean.getAvatar()).apply(options).into(ivHead);

        String live_name = liveDetailBean.getLive_name();
        currentUrl = liveDetailBean.getPlay_url();
        Log.e(TAG, "showLiveHomeInfo: " + currentUrl);
        // A null title is replaced by an empty string; startVideo is called only after setUp has
        // given the player its URL.
        videoplayer.setUp(currentUrl, live_name == null ? "" : live_name, 0, true);
        // These orientation fields are static on JzvdStd, so they apply to every player; onDestroy
        // sets the same values again.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        videoplayer.totalTimeTextView.setVisibility(View.INVISIBLE);
        videoplayer.progressBar.setVisibility(View.INVISIBLE);

        videoplayer.startVideo();

        RequestOptions thumbOptions = new RequestOptions().error(R.drawable.placeholder_img_default_live).dontAnimate();
        Glide.with(this).load(liveDetailBean.getThumb_url()).apply(thumbOptions).into(videoplayer.thumbImageView);

        // Tapping the player's own eContent field focuses it and asks for the keyboard.
        videoplayer.eContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput(videoplayer.eContent);
            }
        });


        tvCounts.setText("在线人数：" + liveDetailBean.getNum() + "    人气：" + liveDetailBean.getHot());

        // The flag is kept both here and in the bean, and tvFocus clicks read the bean.
        isFollow = liveDetailBean.getIs_follow();
        tvFocus.setText(isFollow == 0 ? "+关注" : "已关注");

        // These values are kept for share2WeChat.
        shareThumb = liveDetailBean.getThumb_url();
        articleName = liveDetailBean.getLive_name();
        shareDes = liveDetailBean.getDescription();

    }

    @Override
    public void setListener() {
        // With the small-window preference on, a player in the error state removes any floating
        // window; otherwise currentUrl is passed to LiveUtils.initLive. The screen closes in both
        // cases.
        videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowWindow) {
                    if (videoplayer.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        LiveUtils.remove();
                    } else {
                        LiveUtils.initLive(currentUrl, 0);
                    }
                }
                finish();
            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is trimmed before encoding, so input made only of spaces becomes empty
                // and is rejected below.
                sendPostText = etCommentContent.getText().toString().trim();

                // Emoji are encoded by CommomUtils before the empty check and before sending.
                sendPostText = CommomUtils.emojiStrEncode(sendPostText);

                if (TextUtils.isEmpty(sendPostText)) {
                    ToastUtil.ShowToast(LiveDetailActivity.this, "评论为空");
                    return;

                }
                Log.e(TAG, "onClick: " + sendPostText.length());
                //判断登录
                if (TextUtils.isEmpty(UserLoginManager.getInstance(LiveDetailActivity.this).getUserName())) {
                    Intent intent = new Intent(LiveDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // The socket must have answered "login"; the comment goes to all clients as a JSON
                // object with type, to_client_id, to_client_name and content.
                if (loginStatus) {

                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("type", "say");
                    stringMap.put("to_client_id", "all");
                    stringMap.put("to_client_name", "所有人");
                    stringMap.put("content", sendPostText);
                    String jsonStr = new Gson().toJson(stringMap);
                    WsManager.getInstance().sendComment(jsonStr);
                }


                // Runs after the login check whether or not the socket was ready: the box is
                // cleared and the keyboard and emoji panel are hidden.
                etCommentContent.setText("");
                hideSoftInputKeyBoard();
            }
        });

        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the room (its anchor) is not loaded yet, or its request failed
                if (liveDetailBean == null) return;
                // The bean holds the current state because followAction and unFollowAction update
                // it when they get a parsed reply, so taps alternate between the two calls.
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
            public void onClick(View v) {
                // The keyboard is hidden in both branches before the panel toggles; opening the
                // panel also gives focus to the comment box.
                hideKeyboard();

                if (llEmoji.getVisibility() == View.GONE) {

                    etCommentContent.setFocusable(true);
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
            public void onClick(View v) {
                // Tapping the text box closes the emoji panel.
                llEmoji.setVisibility(View.GONE);
            }
        });

        ivShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Unfollows the room's anchor, and returns early when NetUtil.checkUserLogin returns false.
     */
    private void unFollowAction() {

        if (!NetUtil.checkUserLogin(context)) return;
        // The token is read each time the method runs, including the repeat call from onError.
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();

        Map<String, String> map = new HashMap<>();
        // Needs liveDetailBean to be set, which the tvFocus click checks before it calls this
        // method.
        map.put("anchor_id", liveDetailBean.getUser_id());
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.sportapp.example/app/Anchor/canfollow_anchor")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        // When getNewTokenOr2LoginActivity returns true, the whole method runs
                        // again and rebuilds the Authorization header.
                        if (NetUtil.getNewTokenOr2LoginActivity(LiveDetailActivity.this, call)) {
                            unFollowAction();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "isFollowonResponse: " + response);
                        // A null or empty body changes nothing.
                        if (response == null) {
                            return;

                        } else if (response.length() > 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Any body that parses and has a msg field shows that msg and
                                // marks the anchor as not followed in the button, the bean and
                                // isFollow.
                                String msg = (String) object.get("msg");
                                ToastUtil.ShowToast(LiveDetailActivity.this, msg);
                                tvFocus.setText("+关注");
                                tvFocus.setSelected(false);
                                liveDetailBean.setIs_follow(0);
                                isFollow = 0;
                            } catch (Exception e) {
                                ToastUtil.ShowToast(LiveDetailActivity.this, e.getMessage());
                                // On a parse failure only isFollow changes; the bean keeps its
                                // value, so the next tap makes the same call again.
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
                        loadingDialogUtil.showLoading(LiveDetailActivity.this);
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * Follows the anchor; unlike unfollow, it also stops with a toast when the anchor id is empty.
     */
    private void followAction() {

        if (!NetUtil.checkUserLogin(context)) return;
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> map = new HashMap<>();
        String user_id = liveDetailBean.getUser_id();
        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.ShowToast(LiveDetailActivity.this, "主播ID为空");
            return;
        }
        map.put("anchor_id", user_id);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.sportapp.example/app/Anchor/follow_anchor")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        // As in unFollowAction, a true result repeats the whole call with a
                        // freshly read token.
                        if (NetUtil.getNewTokenOr2LoginActivity(LiveDetailActivity.this, call)) {
                            followAction();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            if (response == null) {
                                return;

                            } else if (response.length() > 0) {
                                // A body that parses and has a msg field marks the anchor as
                                // followed, which sets is_follow to 1 in the bean, so the next tap
                                // unfollows.
                                JSONObject object = new JSONObject(response);
                                String msg = (String) object.get("msg");
                                ToastUtil.ShowToast(LiveDetailActivity.this, msg);
                                tvFocus.setText("已关注");
                                tvFocus.setSelected(true);
                                liveDetailBean.setIs_follow(1);
                                isFollow = 1;
                            }
                        } catch (Exception e) {
                            ToastUtil.ShowToast(LiveDetailActivity.this, e.getMessage());
                            // A failure here sets isFollow to 0 but leaves the bean unchanged.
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
                        loadingDialogUtil.showLoading(LiveDetailActivity.this);
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * Closes both the keyboard and the emoji panel; it is used after a send.
     */
    private void hideSoftInputKeyBoard() {
        hideKeyboard();
        llEmoji.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        // nothing has focus until the text box is tapped
        if (getCurrentFocus() == null) return;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focus must come first, because SHOW_IMPLICIT asks for the keyboard for the focused field.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // in full screen the key only takes the player out of it
            if (Jzvd.backPress()) {
                return true;
            }

            // Same hand-off as the player's back button, but it runs only once currentUrl is known
            // from the detail response.
            if (isShowWindow) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    if (videoplayer.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        LiveUtils.remove();
                    } else {
                        LiveUtils.initLive(currentUrl, 0);
                    }

                }
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so that the name-change subscriber below
        // receives events.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread; after a name change the socket is closed and set up again, so the
     * chat uses the new login name and the list starts empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateUserNameEvent event) {
        WsManager.getInstance().disconnect();
        initWebSocket();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the chat connection held by the WsManager singleton.
        WsManager.getInstance().disconnect();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // With the preference off, every player is released.
        if (!isShowWindow) {
            Jzvd.releaseAllVideos();
        }

        boolean show = LiveUtils.isShow;
        // With the preference on, playback is released only when no floating window is showing,
        // for example after the error path removed it; the orientation fields are set back first.
        if (isShowWindow && !show) {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            Jzvd.releaseAllVideos();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback pauses and resumes with the screen unless the preference is on and a floating
        // window is showing; in that case playback is left alone.
        if (!isShowWindow) {
            JzvdStd.goOnPlayOnResume();
        }

        boolean show = LiveUtils.isShow;
        Log.e(TAG, "onPause: " + show + "   " + isShowWindow);
        if (isShowWindow && !show) {
            JzvdStd.goOnPlayOnResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Same rule as in onResume.
        if (!isShowWindow) {
            JzvdStd.goOnPlayOnPause();
        }

        boolean show = LiveUtils.isShow;
        Log.e(TAG, "onPause: " + show + "   " + isShowWindow);
        if (isShowWindow && !show) {
            JzvdStd.goOnPlayOnPause();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_live_detail;
    }


    @Override
    public void onBackPressed() {
        // The key is consumed when the player handles it; otherwise the default back behaviour
        // runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void showShareDialog() {
        // Four options are offered: the three share entries all go to share2WeChat with their own
        // constant, and the copy-link entry copies shareUrl.
        new ShareDialog(LiveDetailActivity.this, new ShareDialog.onClickback() {
            @Override
            public void onShare(int position) {
                switch (position) {
                    case Constants.SHARE_WECHAT:// 微信好友
                        share2WeChat(Constants.SHARE_WECHAT);
                        break;
                    case Constants.SHARE_WECHAT_CIRCLE:// 微信朋友圈
                        share2WeChat(Constants.SHARE_WECHAT_CIRCLE);
                        break;
                    case Constants.SHARE_SINA_WEIBO:// 微博
                        share2WeChat(Constants.SHARE_SINA_WEIBO);
                        break;
                    case Constants.SHARE_URL:// 复制链接
                        try {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // A clipboard failure is only logged, and the toast below still shows.
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", shareUrl));
                        } catch (Exception e) {
                            Log.e(TAG, "onShare: " + e.getMessage());
                        }
                        ToastUtil.ShowToast(LiveDetailActivity.this, "已复制到粘贴板");
                        break;
                }
            }
        }, Constants.SHARE_WECHAT, Constants.SHARE_WECHAT_CIRCLE, Constants.SHARE_SINA_WEIBO, Constants.SHARE_URL).show();
    }

    /**
     * 分享到微信或微博
     */

    private void share2WeChat(int type) {
        // Maps the option to a SHARE_MEDIA platform, and stops with a toast when
        // UMShareAPI.isInstall reports that the app is missing.
        SHARE_MEDIA share_media = null;
        if (type == Constants.SHARE_WECHAT) {
            share_media = SHARE_MEDIA.WEIXIN;
            if (!UMShareAPI.get(LiveDetailActivity.this).isInstall(LiveDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.ShowToast(this, "未安装微信");
                return;
            }
        } else if (type == Constants.SHARE_WECHAT_CIRCLE) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            if (!UMShareAPI.get(LiveDetailActivity.this).isInstall(LiveDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ToastUtil.ShowToast(this, "未安装微信");
                return;
            }
        } else if (type == Constants.SHARE_SINA_WEIBO) {
            share_media = SHARE_MEDIA.SINA;
            if (!UMShareAPI.get(LiveDetailActivity.this).isInstall(LiveDetailActivity.this, SHARE_MEDIA.SINA)) {
                ToastUtil.ShowToast(this, "未安装新浪微博");
                return;
            }
        }
        UMImage imgFromNet;
        // The room's thumbnail URL is used when known, and the bundled white logo otherwise.
        if (!TextUtils.isEmpty(shareThumb)) {
            imgFromNet = new UMImage(LiveDetailActivity.this, shareThumb);
        } else {
            imgFromNet = new UMImage(LiveDetailActivity.this, R.drawable.ic_white_logo);
        }

        // The shared page is always shareUrl, with the room's name and description as its title
        // and description.
        UMWeb web = new UMWeb(shareUrl);//连接地址
        web.setTitle(articleName);//标题
        web.setThumb(imgFromNet); //缩略图
        web.setDescription(shareDes);//描述
        new ShareAction(LiveDetailActivity.this)
                .setPlatform(share_media)//传入平台
                .withMedia(web)
                .setCallback(umShareListener)//回调监听器
                .share();

    }

    /**
     * UMShareListener
     * 自定义的回调函数
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Every end of a share, whether success, error or cancel, closes the loading indicator
        // opened here.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoading(true);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            closeLoading();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            closeLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            closeLoading();
        }
    };

    /**
     * Passes ON_EMOJI_CHANGE messages from EmojiWidget to its refresh method, and ignores any
     * other message code.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
