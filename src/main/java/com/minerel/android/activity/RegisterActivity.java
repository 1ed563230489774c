/*
 * Runs the phone-number registration screen. initView styles the title bar and colors the link
 * parts of three prompt texts, and onClick handles the taps wired through ButterKnife. The
 * send-code button checks the number, starts a countdown on itself and posts an SMS request. The
 * register button checks every field and the agreement checkbox, then posts the sign-up JSON. A
 * successful response must carry a token, which goes to UserLoginManager with the phone number and
 * password before MainActivity opens and this screen closes.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    @BindView(R.id.root_back_title_bar)
    RelativeLayout rootTitlebar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_user_num)
    EditText etUserNum;
    @BindView(R.id.et_verifycode)
    EditText etVerifyCode;
    @BindView(R.id.et_pwd_confirm)
    EditText etPwdConfirm;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.activity_login)
    LinearLayout activityLogin;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_private)
    TextView tvPrivate;
    @BindView(R.id.tv_click_login)
    TextView tvClickLogin;
    @BindView(R.id.ll_nav_root)
    LinearLayout llNavRoot;
    /**
     * A new instance replaces this one on every send-code tap that passes the checks, so only the
     * latest countdown is referenced.
     */
    CountDownButtonHelper helper;
    /**
     * Last phone number read by either button. The register branch stores it trimmed and the
     * send-code branch stores it untrimmed, so its form depends on which button was tapped last.
     */
    private String mobilePhone;


    @Override
    public int getLayoutId() {
        return R.layout.act_register;
    }

    @Override
    public void initView() {

        //透明状态栏
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .keyboardEnable(true)
                .statusBarColor(R.color.c_ffffff)
                .keyboardEnable(true)
                .fullScreen(true)
                .init();

        //标题栏背景设为白色
        llNavRoot.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        // White background, black title and the ic_return icon, matching the white status bar
        // color set just above.
        rootTitlebar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        tvTitle.setTextColor(getResources().getColor(R.color.c_000));
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_return));
        tvTitle.setText("注册");
        ivBack.setVisibility(View.VISIBLE);

        // The span runs from index 1 to the end (length 7), so only 《隐私保护》 is colored and the
        // leading 和 keeps the default color.
        SpannableString styleString = new SpannableString("和《隐私保护》");
        styleString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_619df4)), 1, styleString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrivate.setText(styleString);

        SpannableString styleString2 = new SpannableString("我已阅读并接受《版权声明》");
        // The prefix 我已阅读并接受 is 7 characters, so the span covers indexes 7 to 13, which is exactly
        // 《版权声明》.
        styleString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_619df4)), 7, styleString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvNotice.setText(styleString2);

        SpannableString styleString3 = new SpannableString("已有账号？点击登录");
        // 已有账号？ takes indexes 0 to 4, so the span from 5 to the end (length 9) colors only 点击登录.
        styleString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_619df4)), 5, styleString3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvClickLogin.setText(styleString3);

    }


    @Override
    public void setListener() {

    }


    /**
     * One handler serves six views. The binding class forwards their clicks here through a
     * debouncing listener.
     */
    @OnClick({R.id.btn_register, R.id.iv_back, R.id.btn_send_code, R.id.tv_click_login, R.id.tv_notice, R.id.tv_private})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_register:

                // All four register inputs are trimmed, so a field that holds only spaces counts
                // as empty in the checks below.
                String code = etVerifyCode.getText().toString().trim();
                String password = etPwd.getText().toString().trim();
                String rePassword = etPwdConfirm.getText().toString().trim();
                mobilePhone = etUserNum.getText().toString().trim();
                // The checks run in this order: phone, code, password, confirmation, match,
                // agreement. The first failure shows its toast and returns. For example, an empty
                // phone together with an unchecked box shows only 手机号不能为空.
                if (mobilePhone.isEmpty()) {
                    ShowToast("手机号不能为空");
                    return;
                }

                if (code.isEmpty()) {
                    ShowToast("验证码为空");
                    return;
                }

                if (password.isEmpty()) {
                    ShowToast("密码不能为空");
                    return;
                }

                if (rePassword.isEmpty()) {
                    ShowToast("密码不能为空");
                    return;
                }
                // Both values are compared after trimming, so "abc " and "abc" count as equal.
                if (password != null && !password.equals(rePassword)) {
                    ShowToast("前后密码设置不一致");
                    return;
                }
                // The agreement checkbox is read only after every field has passed.
                if (!checkBox.isChecked()) {
                    ShowToast("阅读协议未勾选！");
                    return;
                }

                // Password and confirmation are both forwarded, and the server receives them as
                // separate keys.
                registerMobile(mobilePhone, code, password, rePassword);
                break;
            case R.id.btn_send_code:
                // Unlike the register branch, this value is not trimmed, so surrounding spaces
                // reach the format check.
                mobilePhone = etUserNum.getText().toString();
                if (mobilePhone.isEmpty()) {
                    ShowToast("请输入手机号");
                    return;
                }

                if (!CommomUtils.isMobile(mobilePhone)) {
                    ShowToast("手机号的格式不正确");
                    return;
                }

                // The countdown starts before the request is made, so it keeps running even if the
                // SMS request later fails.
                helper = new CountDownButtonHelper(btnSendCode, "发送验证码", 60, 1);
                helper.start();
                verifyPhoneNum(mobilePhone);
                break;

            case R.id.tv_click_login:
                // Finishing after starting LoginActivity takes this screen off the back stack.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_notice:
                // Both legal links open the same activity. They differ only in the urlType extra
                // value.
                Intent intent = new Intent(this, CopyrightAndPrivacyActivity.class);
                intent.putExtra("urlType", "copy_right_notice");
                startActivity(intent);
                break;
            case R.id.tv_private:
                Intent privacyIntent = new Intent(this, CopyrightAndPrivacyActivity.class);
                privacyIntent.putExtra("urlType", "copy_right_private");
                startActivity(privacyIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the sign-up JSON and handles the reply in callbacks. The anonymous callback captures
     * the mobilePhone and password parameters rather than the field, so both must stay unassigned
     * in this method.
     */
    private void registerMobile(String mobilePhone, String code, final String password, String rePassword) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobilePhone);
        params.put("password", password);
        params.put("password_confirmation", rePassword);
        params.put("code", code);
        params.put("smstype", "reg");
        Gson gson = new Gson();
        // Gson writes the map as a flat JSON object of five string keys. The key order is
        // unspecified because the map is a HashMap.
        String content = gson.toJson(params);
        Log.e(TAG, "registerMobile: " + "https://api.example/app/Register");
        OkHttpUtils.postString()
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/app/Register")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {

                            // String.valueOf turns a null message into the text null, which fails
                            // to parse, so that case also lands in the catch and shows 注册失败. A
                            // message that is a JSON object with a msg key shows that msg instead.
                            JSONObject object = new JSONObject(String.valueOf(e.getMessage()));
                            // get throws JSONException when msg is absent, which also falls back
                            // to the generic toast.
                            String msg = (String) object.get("msg");
                            ToastUtil.ShowToast(RegisterActivity.this, msg);

                        } catch (JSONException ex) {
                            ShowToast("注册失败");
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null or empty body does nothing: no toast and no navigation.
                            if (response != null && response.length() > 0) {

                                Log.e(TAG, "onResponse");

                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws when token is missing, and the catch below
                                // turns that into the 登录失败 toast. The same catch covers a body
                                // that is not JSON.
                                String token = jsonObject.getString("token");
                                //赋值用户登录成功
                                UserLoginManager.getInstance(RegisterActivity.this).UserLoginSuccInit(mobilePhone,password, token);

                                ShowToast("登录成功");
                                // A successful registration logs the user in directly, so the
                                // screen goes to MainActivity and finishes.
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            ShowToast("登录失败");
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 发送验证码
     */
    private void verifyPhoneNum(String mobile) {
        // The body is {"mobile": number, "sms_type": "reg"}. The key is spelled sms_type here,
        // while registerMobile sends smstype.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_type", "reg");
        Gson gson = new Gson();
        String content = gson.toJson(params);

        OkHttpUtils
                .postString()
                .content(content)
                .url("https://api.example/app/Sms/appsend")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged. The countdown already started keeps running, and the
                // user sees no message.
                Log.e(TAG, "onError ================================  " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is only logged, not parsed.
                Log.e(TAG, "onResponse: " + response);
            }
        });
    }

}
