/*
 * Changes the password of the logged-in user. The commit click reads the old, new and confirmation
 * fields and rejects an empty old or new password or a mismatch, then posts all three with a
 * bearer token. A 400 or 401 error body goes to NetUtil, and a true result resends the same three
 * values. On success the new password replaces the stored one and the screen closes.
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
 * 修改密码：旧密码+新密码，成功后保存新密码（token过期时用它重新登录）
 */
public class UpdatePwdActivity extends BaseActivity {

    private static final String TAG = UpdatePwdActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @Override
    public int getLayoutId() {
        return R.layout.act_update_pwd;
    }

    @Override
    public void initView() {
        tvTitle.setText("修改密码");
    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.iv_back, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // trim also strips passwords, so a value typed as " abc " is checked and sent as
                // "abc".
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String newPwd2 = etConfirmPwd.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    ShowToast("旧密码为空");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ShowToast("新密码为空");
                    return;
                }
                // Compared after trimming. An empty confirmation fails here, because newPwd is
                // already known to be non-empty.
                if (!newPwd.equals(newPwd2)) {
                    ShowToast("密码不一致");
                    return;
                }
                commitNewPwd(oldPwd, newPwd, newPwd2);
                break;
        }
    }

    private void commitNewPwd(final String oldPwd, final String newPwd, final String newPwd2) {
        // Returns without a request when no user is logged in.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        // The confirmation is sent too, although it already equals password at this point.
        params.put("password_confirmation", newPwd2);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.UPDATE_PWD)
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
                            if ("400".equals(code) || "401".equals(code)) {
                                // When getNewTokenOr2LoginActivity returns true, commitNewPwd runs
                                // again and reads the token afresh from UserLoginManager, so the
                                // retry carries whichever token is stored then.
                                if (NetUtil.getNewTokenOr2LoginActivity(UpdatePwdActivity.this, call)) {
                                    commitNewPwd(oldPwd, newPwd, newPwd2);
                                }
                            } else {
                                // Any other code shows the server's msg after emojiStrDecode. A
                                // non-JSON error message is only printed.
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
                            // A parse failure here is only printed; the catch does not return, so
                            // the password is still saved.
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept so a later re-login can use the new password.
                        UserLoginManager.getInstance(UpdatePwdActivity.this).SetPassword(newPwd);
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the indicator that onBefore showed, after either outcome.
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
