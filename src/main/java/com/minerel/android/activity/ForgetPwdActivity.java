/*
 * Resets a forgotten password using a phone number and an SMS code. A shared text watcher enables
 * the commit button only while all four fields hold non-blank text. The send-code button checks
 * the phone and posts it to the SMS endpoint while a countdown runs. The commit button checks the
 * fields again, requires both passwords to match, and posts them with the code to the reset
 * endpoint. A reply whose msg is exactly "重置成功" logs out the stored user and closes the screen;
 * any other message is shown as a toast after emoji decoding.
 */
package com.minerel.android.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.CountDownButtonHelper;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class description 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPwdActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.root_back_title_bar)
    RelativeLayout rootBackTitleBar;
    /**
     * Phone number field, pre-filled from the "mobile" extra when one is given.
     */
    @BindView(R.id.et_mobile)
    EditText etMopile;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.et_verifycode)
    EditText etVerifycode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @Override
    public int getLayoutId() {
        return R.layout.act_forget_pwd;
    }

    @Override
    public void initView() {
        tvTitle.setText("忘记密码");

        String phone = getIntent().getStringExtra("mobile");
        // A null or empty extra leaves the field blank.
        if(!TextUtils.isEmpty(phone)){
            etMopile.setText(phone);
        }
    }

    @Override
    public void setListener() {
        // One watcher on all four fields, so any edit re-checks whether commit can be enabled.
        TextChange textChange = new TextChange();
        etMopile.addTextChangedListener(textChange);
        etNewPwd.addTextChangedListener(textChange);
        etConfirmPwd.addTextChangedListener(textChange);
        etVerifycode.addTextChangedListener(textChange);
    }

    @OnClick({R.id.iv_back, R.id.btn_send_code,R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.btn_send_code://发送验证码
                String mobile = etMopile.getText().toString();
                // Checks the untrimmed text, while the commit branch trims before checking.
                if (mobile.isEmpty()) {
                    ShowToast("请输入手机号");
                    return;
                }
                if(!CommomUtils.isMobile(mobile)){
                    ShowToast("手机号的格式不正确");
                    return;
                }

                // The countdown is started with 60 and 1 before the request is sent, so it runs
                // whatever the request's outcome.
                new CountDownButtonHelper(btnSendCode,"获取验证码",60,1).start();

                verifyMobilePhone(mobile);
                break;
            case R.id.btn_commit://确认
                String phone = etMopile.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String newPwd2 = etConfirmPwd.getText().toString().trim();
                String code = etVerifycode.getText().toString().trim();

                // The checks run in order, and the first failure shows its toast and stops.
                if (TextUtils.isEmpty(phone)) {
                    ShowToast("手机号为空");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ShowToast("新密码为空");
                    return;
                }
                if (TextUtils.isEmpty(newPwd2)) {
                    ShowToast("确认新密码为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ShowToast("验证码为空");
                    return;
                }

                // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
                if(!newPwd.equals(newPwd2)){
                    ShowToast("密码不一致");
                    return;
                }

                btnCommit.setEnabled(true);
                commitNewPwd(phone,newPwd,newPwd2,code);

                break;
        }
    }

    private void verifyMobilePhone(String phone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", phone);
        // The type "reg" is also sent as smstype with the reset request.
        paramsMap.put("sms_type", "reg");
        String json = new Gson().toJson(paramsMap);
        OkHttpUtils.postString().content(json).url("https://app.teamhub.example/app/Sms/appsend")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError ================================  " + e.getMessage());
                        try {
                            // String.valueOf turns a null message into "null", which fails JSON
                            // parsing and falls into the catch that shows the generic failure
                            // toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(e.getMessage()));
                            String msg = jsonObject.optString("msg");
                            String code = jsonObject.optString("code");
                            // The server msg is passed through emojiStrDecode before it is shown.
                            String msgStr = CommomUtils.emojiStrDecode(msg);
                            ShowToast(msgStr);
                        } catch (JSONException e1) {
                            ShowToast("验证码发送失败");
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            // A success reply's msg is shown the same way; a reply that is not
                            // JSON is only printed.
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            String code = jsonObject.optString("code");
                            String msgStr = CommomUtils.emojiStrDecode(msg);
                            ShowToast(msgStr);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * newPwd2 is sent as password_confirmation next to password.
     */
    private void commitNewPwd(final String phone, String newPwd, String newPwd2, final String code) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", phone);
        paramsMap.put("password", newPwd);
        paramsMap.put("password_confirmation", newPwd2);
        paramsMap.put("code", code);
        paramsMap.put("smstype", "reg");

        OkHttpUtils.postString().url("https://app.teamhub.example/app/Member/forget_password")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(paramsMap))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            // getString throws when msg is absent, so such an error shows no
                            // toast.
                            String msg = jsonObject.getString("msg");
                            String emoji = CommomUtils.emojiStrDecode(msg);
                            ToastUtil.ShowToast(ForgetPwdActivity.this, emoji);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        closeLoading();
                        if (response != null) {
                            try {
                                if (response.length() > 0) {
                                    Log.e(TAG, "onResponse: " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    // Success is recognised only by this exact msg text. The
                                    // stored user is then logged out and the screen closes.
                                    if("重置成功".equals(msg)){
                                        ShowToast("重置成功");
                                        UserLoginManager.getInstance(ForgetPwdActivity.this).loginOut();
                                        finish();
                                    }else {
                                        String msgStr = CommomUtils.emojiStrDecode(msg);
                                        ShowToast(msgStr);
                                    }


                                }
                            } catch (Exception e) {
                                // A reply that cannot be parsed shows the exception message as a
                                // toast.
                                ToastUtil.ShowToast(ForgetPwdActivity.this, e.getMessage());
                                e.printStackTrace();
                            }
                        }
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

    /**
     * Keeps btnCommit enabled only while the phone, both passwords and the code are all non-blank
     * after trimming.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = etMopile.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();
            String newPwd2 = etConfirmPwd.getText().toString().trim();
            String code = etVerifycode.getText().toString().trim();

            // Example: with phone and both passwords filled but the code blank, the button is
            // disabled; typing one code character enables it.
            if(!TextUtils.isEmpty(phone) &&
                    !TextUtils.isEmpty(newPwd) &&
                    !TextUtils.isEmpty(newPwd2) &&
                    !TextUtils.isEmpty(code)){
                btnCommit.setEnabled(true);
            }else {
                btnCommit.setEnabled(false);
            }

        }
    }
}
