/*
 * Lets the user write a titled post into the circle named by the catId extra. The right-hand
 * button first checks that neither trimmed field is empty. publishTiezi then emoji-encodes both
 * texts and posts them with catId and the bearer token. A successful reply shows the server's
 * message, posts PublishEvent(true) and closes the screen. A 400 or 401 error refreshes the token
 * and resends the same title and content when NetUtil allows it.
 */
package com.minerel.android.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.events.PublishEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 在圈子里发帖：extra catId 为圈子id，发表成功后发 PublishEvent 刷新帖子列表
 */
public class PublishTieziActivity extends BaseActivity {

    private static final String TAG = PublishTieziActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_tiezi_title)
    EditText etTitle;
    @BindView(R.id.et_tiezi_content)
    EditText etContent;
    /**
     * Circle id read once in initView and sent as cat_id with every publish attempt.
     */
    private String catId;

    @Override
    public int getLayoutId() {
        return R.layout.act_publish_tiezi;
    }

    @Override
    public void initView() {
        catId = getIntent().getStringExtra("catId");
        tvTitle.setText("发帖");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发表");
    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Both fields are trimmed first, so text made only of spaces counts as empty; the
                // title is checked before the content.
                String title = etTitle.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ShowToast("标题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ShowToast("内容不能为空");
                    return;
                }
                publishTiezi(title, content);
                break;
        }
    }

    private void publishTiezi(final String title, final String content) {
        // Unlike the list screens, this one tells the user about a missing login before returning.
        if (!NetUtil.checkUserLogin(this)) {
            ShowToast("请登录");
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", catId);
        // Both texts go through emojiStrEncode before sending, and the server's error msg goes
        // through emojiStrDecode before it is shown.
        params.put("article_name", CommomUtils.emojiStrEncode(title));
        params.put("article_content", CommomUtils.emojiStrEncode(content));
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.PUBLISH_TIEZI)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The error message is expected to hold a JSON body; if it does not,
                            // the JSONException is caught and only printed.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(PublishTieziActivity.this, call)) {
                                    // Retries with the final title and content this call captured,
                                    // not the current field text.
                                    publishTiezi(title, content);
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
                        // The event and finish follow every reply that reaches onResponse, whether
                        // or not its msg could be parsed.
                        EventBus.getDefault().post(new PublishEvent(true));
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onError also calls closeLoading; this call covers the success path.
                        closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog appears before each send, including retries after a
                        // token refresh.
                        showLoading();
                    }
                });
    }
}
