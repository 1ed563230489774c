package com.minerel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.events.UpdateTokenEvent;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置：小窗播放、WiFi下自动播放（视频界面读取的两个开关）、清除缓存、版权声明、隐私保护、版本号、退出登录
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.switch_small_window)
    SwitchCompat switchSmallWindow;
    @BindView(R.id.switch_auto_play)
    SwitchCompat switchAutoPlay;
    @BindView(R.id.ll_clear_cache)
    LinearLayout llClearCache;
    @BindView(R.id.ll_copyright)
    LinearLayout llCopyright;
    @BindView(R.id.ll_private)
    LinearLayout llPrivate;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.btn_login_out)
    Button btnLoginOut;

    @Override
    public int getLayoutId() {
        return R.layout.act_settings;
    }

    @Override
    public void initView() {
        tvTitle.setText("设置");
        // Both flags default to false when nothing is stored yet, so the two switches start off
        // until the user turns them on.
        switchSmallWindow.setChecked(SPUtils.getInstance().getBoolean(Constants.PLAY_SMALL_WINDOW, false));
        switchAutoPlay.setChecked(SPUtils.getInstance().getBoolean(Constants.AUTO_PALY_IN_WIFI, false));
        // The version text from CommomUtils gets a V prefix.
        tvVersion.setText("V" + CommomUtils.getVersion(this));
        // The logout button is shown only when NetUtil reports a logged-in user; GONE also removes
        // its space from the layout.
        btnLoginOut.setVisibility(NetUtil.checkUserLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        // Each listener saves the new state at once, with no confirm step, so leaving the screen
        // keeps whatever the switch last showed.
        switchSmallWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put(Constants.PLAY_SMALL_WINDOW, isChecked);
            }
        });
        switchAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put(Constants.AUTO_PALY_IN_WIFI, isChecked);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_clear_cache, R.id.ll_copyright, R.id.ll_private, R.id.btn_login_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;
            case R.id.ll_copyright:
                Intent intent = new Intent(this, CopyrightAndPrivacyActivity.class);
                intent.putExtra("urlType", Constants.COPYRIGHT_NOTICE);
                startActivity(intent);
                break;
            case R.id.ll_private:
                Intent privacyIntent = new Intent(this, CopyrightAndPrivacyActivity.class);
                privacyIntent.putExtra("urlType", Constants.COPYRIGHT_PRIVATE);
                startActivity(privacyIntent);
                break;
            case R.id.btn_login_out:
                loginOut();
                break;
        }
    }

    /**
     * 清除图片缓存：内存缓存在主线程清，磁盘缓存在子线程清
     */
    private void clearCache() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split. The background thread holds the application context, not this activity.
        Glide.get(this).clearMemory();
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
        // The toast appears right away, before the disk clear on the other thread has finished.
        ShowToast("清除缓存成功");
    }

    /**
     * 退出登录，成功后清空登录信息并通知各界面
     */
    private void loginOut() {
        // The token goes in a Bearer header, and the JSON request body is an empty string.
        String authorization = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url(API.LOGIN_OUT)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error only a log line is written: local login data is kept and the
                        // screen stays open.
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // optString returns an empty string when msg is absent. A body that is
                            // not JSON is only printed, so the logout steps below still run.
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Local login data is cleared, then listeners learn that the user id is
                        // now empty and that the token changed, before the screen closes.
                        UserLoginManager.getInstance(SettingsActivity.this).loginOut();
                        EventBus.getDefault().post(new UpdateUserIdEvent(""));
                        EventBus.getDefault().post(new UpdateTokenEvent());
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the loading indicator that onBefore showed, whichever callback
                        // ran.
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
