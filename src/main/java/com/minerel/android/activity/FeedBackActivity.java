/*
 * Sends a feedback message typed by the user to the manager given in the launch extras. A click on
 * post trims the text and rejects empty input. postFeedBack then checks login, posts the
 * emoji-encoded text with a bearer token to API.FEED_BACK, and closes the screen once a reply
 * arrives. On a 400 or 401 error it asks NetUtil for a new token and, if that call returns true,
 * posts the same content again.
 */
package com.minerel.android.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 意见反馈：给圈子管理员（extra managerId）发一条消息
 */
public class FeedBackActivity extends BaseActivity {

    private static final String TAG = FeedBackActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.btn_post)
    Button btnPost;
    /**
     * Sent unchanged as manager_id; it is null if the extra was missing.
     */
    private String managerId;

    @Override
    public int getLayoutId() {
        return R.layout.act_feed_back;
    }

    @Override
    public void initView() {
        managerId = getIntent().getStringExtra("managerId");
        tvTitle.setText("意见反馈");
    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.iv_back, R.id.btn_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_post:
                // Trimming first means input of only spaces counts as empty and is rejected before
                // any request.
                String content = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ShowToast("内容不能为空");
                    return;
                }
                postFeedBack(content);
                break;
        }
    }

    private void postFeedBack(final String content) {
        // Without a logged-in user nothing is sent, so the token below is only read for a
        // logged-in user.
        if (!NetUtil.checkUserLogin(this)) {
            ShowToast("请登录");
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("manager_id", managerId);
        // Text is encoded with emojiStrEncode before it goes into the JSON body; server messages
        // on the error path are decoded with emojiStrDecode.
        params.put("content", CommomUtils.emojiStrEncode(content));
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.FEED_BACK)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The error message is parsed as the JSON error body; if it is not
                            // JSON, the exception is printed and no message is shown.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            if ("400".equals(code) || "401".equals(code)) {
                                // content is final so this retry can resend exactly the same text;
                                // each further 400 or 401 repeats the refresh-and-retry cycle.
                                if (NetUtil.getNewTokenOr2LoginActivity(FeedBackActivity.this, call)) {
                                    postFeedBack(content);
                                }
                            } else {
                                ShowToast(CommomUtils.emojiStrDecode(jsonObject.optString("msg")));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The screen closes after any success reply, even when no message can be
                        // parsed from the body.
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }
                });
    }
}
