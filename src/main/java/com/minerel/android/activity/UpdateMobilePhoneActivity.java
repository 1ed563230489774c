/*
 * Changes the logged-in user's mobile number. The current number comes from the mobile extra and
 * is only displayed. A new number typed in must be non-empty and pass CommomUtils.isMobile before
 * an SMS code is requested, while a countdown runs on the send button. Commit posts the new number
 * and code with a bearer token; on a 400 or 401 error body NetUtil may refresh the token, and then
 * the same request is sent again. On success the stored phone number becomes the new one and the
 * screen closes.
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
import com.minerel.android.util.CountDownButtonHelper;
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
 * 修改手机号：extra mobile 为当前手机号；新手机号收短信验证码后提交
 */
public class UpdateMobilePhoneActivity extends BaseActivity {

    private static final String TAG = UpdateMobilePhoneActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cur_mobile)
    TextView tvCurMobile;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_verifycode)
    EditText etVerifycode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @Override
    public int getLayoutId() {
        return R.layout.act_update_mobile;
    }

    @Override
    public void initView() {
        tvTitle.setText("修改手机号");
        String mobile = getIntent().getStringExtra("mobile");
        // A missing extra shows an empty number instead of the text null.
        tvCurMobile.setText("当前手机号：" + (mobile == null ? "" : mobile));
    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.iv_back, R.id.btn_send_code, R.id.btn_commit})
    public void onViewClicked(View view) {
        // Read for every click, including back, because both the send and commit branches use it.
        String mobile = etMobile.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send_code:
                // Empty input and a bad format get different messages, and neither sends a
                // request.
                if (mobile.isEmpty()) {
                    ShowToast("请输入手机号");
                    return;
                }
                if (!CommomUtils.isMobile(mobile)) {
                    ShowToast("手机号的格式不正确");
                    return;
                }
                // The countdown starts before the request is sent and whatever its result; 60 and
                // 1 are passed to CountDownButtonHelper as they are.
                new CountDownButtonHelper(btnSendCode, "获取验证码", 60, 1).start();
                sendCode(mobile);
                break;
            case R.id.btn_commit:
                String code = etVerifycode.getText().toString().trim();
                // Commit checks only for empty values; the format check above applies to sending a
                // code, not to commit.
                if (TextUtils.isEmpty(mobile)) {
                    ShowToast("手机号为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ShowToast("验证码为空");
                    return;
                }
                commitMobile(mobile, code);
                break;
        }
    }

    private void sendCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The send body carries the type under sms_type, while the commit body sends the same
        // value under smstype.
        params.put("sms_type", "reg");
        OkHttpUtils.postString()
                .url(API.SMS)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // The exception message is parsed as a JSON body, and its msg goes
                            // through emojiStrDecode. If the message is not JSON, nothing is shown
                            // and only the stack trace is printed.
                            ShowToast(CommomUtils.emojiStrDecode(new JSONObject(e.getMessage()).optString("msg")));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ShowToast(CommomUtils.emojiStrDecode(new JSONObject(response).optString("msg")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void commitMobile(final String mobile, final String code) {
        // Returns without any request when no user is logged in.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("smstype", "reg");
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
                            String errorCode = jsonObject.optString("code");
                            // optString turns a numeric code into text, so 401 stored as a number
                            // also matches. When getNewTokenOr2LoginActivity returns true,
                            // commitMobile runs again with the same number and code and reads the
                            // token afresh, and each further 400 or 401 goes through this same
                            // check.
                            if ("400".equals(errorCode) || "401".equals(errorCode)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(UpdateMobilePhoneActivity.this, call)) {
                                    commitMobile(mobile, code);
                                }
                            } else {
                                // Any other error code shows the server's decoded msg. A non-JSON
                                // message falls to the catch and only prints.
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
                            // A body that does not parse is only printed, so the phone is still
                            // saved and the screen still closes.
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // token过期重新登录时用的是保存的手机号
                        UserLoginManager.getInstance(UpdateMobilePhoneActivity.this).setUserPhone(mobile);
                        // Runs after every success callback, after the new number has been saved.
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
