/*
 * Signs a user in with mobile number and password, then looks up the account to get the user id. A
 * login tap checks both fields, and login() posts them as JSON. On success it stores the returned
 * token through UserLoginManager and hands the token to requestUserInfo(), whose callback saves
 * the id and name, posts the update events and closes the screen. The loading view opens in
 * login's onBefore and is closed either by a login failure or by requestUserInfo's onAfter, so the
 * two requests run strictly one after the other.
 */
package com.minerel.android.activity;

import android.content.Intent;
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
import com.minerel.android.bean.User;
import com.minerel.android.events.UpdateTokenEvent;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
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
 * 登录界面：手机号+密码登录，成功后保存token，再取用户信息拿到用户id并通知各界面
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    @Override
    public int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void initView() {
        tvTitle.setText("登录");
        // Prefills the mobile field with the phone number UserLoginManager kept from an earlier
        // sign-in, so a returning user only types the password.
        etMobile.setText(UserLoginManager.getInstance(this).getUserPhone());
    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.iv_back, R.id.btn_login, R.id.tv_register, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                // Both fields are trimmed before the empty checks, so input made only of spaces
                // counts as empty and shows the matching toast without sending any request.
                String mobile = etMobile.getText().toString().trim();
                String password = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ShowToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ShowToast("密码不能为空");
                    return;
                }
                login(mobile, password);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                // The login screen is finished when going to registration, but it stays under the
                // forgot-password screen so the user comes back here after resetting.
                finish();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                // Passes the current trimmed mobile text as the "mobile" extra so the reset screen
                // can start with it; it may be an empty string.
                intent.putExtra("mobile", etMobile.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    private void login(final String mobile, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The body is a JSON object with "mobile" and "password" keys, sent with a JSON content
        // type.
        OkHttpUtils.postString()
                .url(API.LOGIN)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The exception message is read as a JSON body and its "msg" field is
                            // shown after emojiStrDecode; if the message is not JSON, the generic
                            // failure toast is shown instead.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            ShowToast(CommomUtils.emojiStrDecode(jsonObject.optString("msg")));
                        } catch (Exception e1) {
                            ShowToast("登录失败");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e(TAG, "onResponse: " + response);
                            // A success reply must carry a "token" string; getString throws when
                            // it is missing, which lands in the catch and shows the failure toast
                            // without saving anything.
                            String token = new JSONObject(response).getString("token");
                            // Credentials and token are stored before the user-info call because
                            // requestUserInfo receives only the token, and other screens read the
                            // token from UserLoginManager.
                            UserLoginManager.getInstance(LoginActivity.this).UserLoginSuccInit(mobile, password, token);
                            ShowToast("登录成功");
                            // Loading is left open on this path; requestUserInfo's onAfter closes
                            // it when the second request ends.
                            requestUserInfo(token);
                        } catch (Exception e) {
                            closeLoading();
                            ShowToast("登录失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Loading appears before the request goes out; each failure branch in this
                        // callback closes it itself.
                        showLoading();
                    }
                });
    }

    /**
     * 登录回复只有token，用户id从用户信息里取；不论成败都关闭登录页
     */
    private void requestUserInfo(String token) {
        // The token goes in an "Authorization: Bearer <token>" header and the body is empty, so
        // the account is identified by the token alone.
        OkHttpUtils.postString()
                .addHeader("Authorization", "Bearer " + token)
                .url(API.USERINFO)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed lookup is only logged; the token is already saved, and onAfter
                        // still runs.
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            User user = new Gson().fromJson(response, User.class);
                            // The id is turned into text by concatenation, for example 42 becomes
                            // "42", the form setUserId and UpdateUserIdEvent take.
                            String userId = user.getUser().getId() + "";
                            UserLoginManager.getInstance(LoginActivity.this).setUserId(userId);
                            UserLoginManager.getInstance(LoginActivity.this).setUserName(user.getUser().getName());
                            // The event is posted only after the id and name are stored, so a
                            // subscriber reading UserLoginManager sees the same value.
                            EventBus.getDefault().post(new UpdateUserIdEvent(userId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                        // UpdateTokenEvent is posted right before the screen closes, whether or
                        // not the user info arrived, so other screens learn about the new token.
                        EventBus.getDefault().post(new UpdateTokenEvent());
                        finish();
                    }
                });
    }
}
