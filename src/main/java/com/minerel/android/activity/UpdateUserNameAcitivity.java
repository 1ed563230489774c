/*
 * Edits the logged-in user's display name. initView shows a Save action in the title bar and fills
 * the field from the userName extra with the cursor at its end. Save rejects a blank name and
 * posts the name with a bearer token to the same endpoint the phone-change screen uses. A 400 or
 * 401 error body lets NetUtil refresh the token, which may lead to a resend. Success posts an
 * UpdateUserNameEvent carrying the new name, then closes the screen.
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
import com.minerel.android.events.UpdateUserNameEvent;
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
 * 修改用户名：extra userName 为当前用户名，保存成功后发 UpdateUserNameEvent
 */
public class UpdateUserNameAcitivity extends BaseActivity {

    private static final String TAG = UpdateUserNameAcitivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_user_name)
    EditText etUserName;

    @Override
    public int getLayoutId() {
        return R.layout.act_update_user_name;
    }

    @Override
    public void initView() {
        tvTitle.setText("修改用户名");
        // The right-hand title text is made visible here and becomes the Save action handled in
        // onViewClicked.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        String userName = getIntent().getStringExtra("userName");
        // An empty or missing extra leaves the field blank, and no selection is set.
        if (!TextUtils.isEmpty(userName)) {
            etUserName.setText(userName);
            // Putting the selection at the text length places the cursor after the last character,
            // e.g. at index 5 for a five-letter name.
            etUserName.setSelection(userName.length());
        }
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
                // Trimmed, so a name of only spaces counts as empty and is rejected without a
                // request.
                String name = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ShowToast("用户名不能为空");
                    return;
                }
                updateUserName(name);
                break;
        }
    }

    private void updateUserName(final String name) {
        // Returns without a request when no user is logged in.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.UPDATE_NAME_PHONE)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            // optString turns a numeric code into text, so both 400 and 401 match
                            // whether stored as number or string.
                            if ("400".equals(code) || "401".equals(code)) {
                                // A true result resends the same name, with the token read again
                                // from UserLoginManager.
                                if (NetUtil.getNewTokenOr2LoginActivity(UpdateUserNameAcitivity.this, call)) {
                                    updateUserName(name);
                                }
                            } else {
                                // Other codes show the decoded msg; a non-JSON error message is
                                // only printed.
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
                            // A body that fails to parse is only printed; the event is still
                            // posted and the screen still closes.
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Subscribers receive the trimmed name that was sent, not a value read
                        // back from the response.
                        EventBus.getDefault().post(new UpdateUserNameEvent(name));
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the indicator that onBefore showed, whichever callback ran before
                        // it.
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
