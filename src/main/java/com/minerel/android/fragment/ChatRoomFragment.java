/*
 * Chat room page for a match detail screen. It connects to the shared WsManager socket for a room
 * derived from cId and shows incoming messages in a RecyclerView. onAttach stores the context and
 * the MatchDetailActivity host. init builds the views, adapter and message list, and lazyLoad then
 * connects and wires the listeners, so initView must run before lazyLoad. The wsMsgContentBeans
 * list is shared with the adapter and the socket callback. loginStatus, set when the server
 * answers with a login message, decides whether the send button actually transmits. An EventBus
 * user-change event drops the connection and reconnects under the new name.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minerel.android.R;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.adapter.ChatRoomAdapter;
import com.minerel.android.bean.SayContentBean;
import com.minerel.android.bean.WSHistoryBean;
import com.minerel.android.bean.WSLoginSuccessBean;
import com.minerel.android.bean.WSMsgContentBean;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.WsManager;
import com.minerel.android.util.emojiutils.EmojiWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomFragment extends LazyloadFragment {
    /**
     * Passed with mUIHandler to EmojiWidget; messages carrying this what code are routed back to
     * refreshWidgetUI.
     */
    private static final int ON_EMOJI_CHANGE = 0xc1;
    private String TAG = ChatRoomFragment.class.getName();
    private Context context;
    private RecyclerView recy;
    private EditText etText;

    private ImageView ivEmoji;
    private LinearLayout llEmoji;
    private TextView btnSend;
    /**
     * Set by the attach callbacks through a cast, so the host must be a MatchDetailActivity;
     * hideKeyboard uses it to get the input method service.
     */
    private MatchDetailActivity mainActivity;
    private String cId;
    private InputMethodManager inputMethodManager;

    private String sendPostText;
    private EmojiWidget emojiWidget;


    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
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
    private ChatRoomAdapter adapter;

    /**
     * Storing cId in the arguments lets it survive fragment recreation; init reads it back with
     * the same "cId" key.
     */
    public static ChatRoomFragment newInstance(String cId) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cId", cId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 用户变化后清空消息并重新连接聊天室
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateRightData(UpdateUserIdEvent event) {
        WsManager.getInstance().disconnect();
        // Runs on the main thread because of ThreadMode.MAIN, so it may touch the adapter
        // directly.
        if (wsMsgContentBeans != null && wsMsgContentBeans.size() > 0) {
            wsMsgContentBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // Reconnecting re-reads the stored user name, so the new user's name is sent with the room
        // login.
        initWebSocket();
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_chat_room;
    }

    /**
     * Stays false until a "login" message arrives; until then sends are skipped.
     */
    private boolean loginStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so user-change events reach the fragment for
        // its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 其他和网络无关 只是和界面有关的东西
     */
    @Override
    protected void init() {
        // getArguments is non-null only when the fragment came from newInstance; otherwise this
        // throws NullPointerException.
        cId = getArguments().getString("cId");
        initView(rootView);
    }

    @Override
    protected void lazyLoad() {
        requestData();
        // Requires the list and adapter created in initView, which is why init must run before
        // lazyLoad.
        initWebSocket();
        setListener();
    }

    private void initView(View view) {
        Log.e(TAG, "initView: ");
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        etText = view.findViewById(R.id.et_comment);
        btnSend = view.findViewById(R.id.btn_post_comment);
        recy = view.findViewById(R.id.recy);
        ivEmoji = view.findViewById(R.id.iv_emoji);
        llEmoji = view.findViewById(R.id.ll_emoji);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);

        // Guest name used when nobody is logged in; initWebSocket replaces it with the stored user
        // name when one exists.
        userPhone = "游客" + CommomUtils.getRandom6Num();
        wsMsgContentBeans = new ArrayList<>();
        // The adapter keeps this same list instance, so adding to wsMsgContentBeans and calling
        // notifyDataSetChanged is how messages appear.
        adapter = new ChatRoomAdapter(context, wsMsgContentBeans);
        recy.setAdapter(adapter);
        emojiWidget = new EmojiWidget(view, context, ON_EMOJI_CHANGE, mUIHandler, etText);
    }

    private String userPhone;
    private List<WSMsgContentBean> wsMsgContentBeans;

    private void initWebSocket() {
        // Clearing first stops the history replay, which arrives again after each reconnect, from
        // being appended twice.
        wsMsgContentBeans.clear();
        adapter.notifyDataSetChanged();
        WsManager.getInstance().init();
        // Plain string concatenation: for cId "305" the room id is "11305".
        String roomId = "11" + cId;
        String userName = UserLoginManager.getInstance(context).getUserName();
        if (!TextUtils.isEmpty(userName)) {
            userPhone = userName;
        }
        WsManager.getInstance().setLoginNameAndRoomId(userPhone, roomId);

        // Replaces any earlier listener on the shared manager; each message is dispatched on its
        // JSON "type" field.
        WsManager.getInstance().setOnTextChangeListener(new WsManager.onTextChangeListener() {

            @Override
            public void onTextChange(String data) {
                Log.e(TAG, "onTextChange: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("type");
                    Log.e(TAG, "onTextMessage: " + type);
                    if ("login".equals(type)) {
                        Log.e(TAG, "onTextMessage: 登录成功" + data);
                        WSLoginSuccessBean wsLoginSuccessBean = new Gson().fromJson(data, WSLoginSuccessBean.class);
                        // Only this flag is kept from the login reply; it enables the send path in
                        // setListener.
                        loginStatus = true;

                    } else if ("record".equals(type)) {
                        Log.e(TAG, "onTextMessage: 历史消息为：" + data);
                        WSHistoryBean wsHistoryBean = new Gson().fromJson(data, WSHistoryBean.class);
                        Log.e(TAG, "onTextChange: " + wsHistoryBean);
                        List<WSHistoryBean.ChatRsBean> beans = wsHistoryBean.getChat_rs();
                        // Walks chat_rs backwards, so [A, B, C] is appended as C, B, A.
                        for (int i = beans.size() - 1; i >= 0; i--) {
                            WSMsgContentBean b = new WSMsgContentBean();
                            WSHistoryBean.ChatRsBean chatRsBean = beans.get(i);
                            b.setUser_id(chatRsBean.getUser_id());
                            b.setFrom_client_name(chatRsBean.getFrom_client_name());
                            b.setContent(chatRsBean.getContent());
                            b.setTime(chatRsBean.getTime());
                            wsMsgContentBeans.add(b);
                        }
                        adapter.notifyDataSetChanged();
                        // With an empty history getItemCount is 0, and the max keeps the scroll
                        // target at 0 instead of -1.
                        recy.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));
                    } else if ("say".equals(type)) {
                        SayContentBean sayContentBean = new Gson().fromJson(data, SayContentBean.class);
                        WSMsgContentBean wsMsgContentBean = new WSMsgContentBean();
                        wsMsgContentBean.setContent(sayContentBean.getContent());
                        wsMsgContentBean.setTime(sayContentBean.getTime());
                        wsMsgContentBean.setFrom_client_name(sayContentBean.getFrom_client_name());
                        wsMsgContentBean.setUser_id(sayContentBean.getUser_id());
                        wsMsgContentBeans.add(wsMsgContentBean);
                        adapter.notifyDataSetChanged();
                        // One item was just added, so the count is at least 1 and the index is
                        // never negative.
                        recy.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        // Any other message type is logged only; nothing is added to the visible
                        // list.
                        WSHistoryBean.ChatRsBean chatRsBean = new WSHistoryBean.ChatRsBean();
                        chatRsBean.setContent(data);
                        chatRsBean.setFrom_client_name("ping出来的内容：");
                        chatRsBean.setTime("2018-11-28 16:59:11");
                        chatRsBean.setUser_id(22);
                        Log.e(TAG, "onTextChange: pin连接的消息---   " + data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    private void setListener() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed and emoji-encoded before the emptiness check, so
                // whitespace-only input counts as empty.
                sendPostText = etText.getText().toString().trim();
                sendPostText = CommomUtils.emojiStrEncode(sendPostText);
                if (TextUtils.isEmpty(sendPostText)) {
                    ToastUtil.ShowToast(context, "内容为空");
                } else {
                    String phone = UserLoginManager.getInstance(context).getUserName();
                    // With no stored user name the login screen opens, and the return leaves the
                    // typed text in place.
                    if (TextUtils.isEmpty(phone)) {
                        //没有登录去登录
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        // If the socket login hasn't completed, nothing is sent, yet the text is
                        // still cleared below.
                        if (loginStatus) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("type", "say");

                            map.put("to_client_id", "all");
                            map.put("to_client_name", "所有人");
                            map.put("content", sendPostText);
                            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
                            WsManager.getInstance().sendComment(gson.toJson(map));
                        }

                    }
                    etText.setText("");
                    hideSoftInputKeyBoard();
                }
            }
        });

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before the panel is shown. Focus is given to etText so
                // picked emoji go into that field.
                hideKeyboard();
                if (llEmoji.getVisibility() == View.GONE) {
                    etText.setFocusable(true);
                    etText.setFocusableInTouchMode(true);
                    etText.requestFocus();
                    llEmoji.setVisibility(View.VISIBLE);
                } else {
                    llEmoji.setVisibility(View.GONE);
                }
            }
        });

        etText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field closes the emoji panel so the keyboard can take its
                // place.
                llEmoji.setVisibility(View.GONE);
            }
        });

    }




    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard only; the emoji panel is left as it is.
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was originally shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(etText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏表情框和软键盘
     */
    private void hideSoftInputKeyBoard() {
        // Called after a send, so both the emoji panel and the keyboard close together.
        llEmoji.setVisibility(View.GONE);
        hideKeyboard();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The socket manager is a shared instance, so leaving the room requires this explicit
        // disconnect.
        WsManager.getInstance().disconnect();
        // The isRegistered check lets the unregister step be skipped when the fragment is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestData() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads end in onAttachContext, which casts again. Any host other than
        // MatchDetailActivity throws ClassCastException here.
        mainActivity =(MatchDetailActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        mainActivity =(MatchDetailActivity) context;
        // Must be set before init, because initView uses it for the input method service, the
        // layout manager and the adapter.
        this.context=context;
    }


}
