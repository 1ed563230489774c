/*
 * Shows a report form for one item. initView reads articleId and reportType from the launching
 * Intent. The five category checkboxes send every change to onCheckedChanged, which records it in
 * checkedArray and rebuilds reportContent and the post button's enabled state. Tapping post sends
 * the three values as JSON with the stored user token as a bearer header. A 400 or 401 error code
 * refreshes the token and repeats the post, other errors toast the decoded server message, and any
 * normal response toasts its msg and closes the screen.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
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

public class ReportActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ReportActivity.class.getName();

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cb_1)
    CheckBox checkBox1;
    @BindView(R.id.cb_2)
    CheckBox checkBox2;
    @BindView(R.id.cb_3)
    CheckBox checkBox3;
    @BindView(R.id.cb_4)
    CheckBox checkBox4;
    @BindView(R.id.cb_5)
    CheckBox checkBox5;
    @BindView(R.id.btn_post)
    Button btnPost;
    /**
     * Sent as type_id, and null when the Intent lacks the extra.
     */
    private String articleId;
    /**
     * Defaults to 0 when the extra is absent. It is sent as its decimal string, so 2 becomes "2".
     */
    private int reportType;
    /**
     * Holds the joined labels of the checked categories. It keeps its last value when every box is
     * unchecked, because restoreViewSetValue rewrites it only while at least one box is checked.
     */
    private String reportContent;
    /**
     * Index i mirrors cb_(i+1). All slots start false.
     */
    private boolean[] checkedArray = new boolean[]{false, false, false, false, false};

    @Override
    public void initView() {
        tvTitle.setText("举报");

        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        reportType = intent.getIntExtra("reportType", 0);
    }

    @Override
    public void setListener() {
        // Registering this activity on every box makes each toggle run onCheckedChanged, which
        // keeps checkedArray in step with the boxes.
        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_report;
    }


    @OnClick({R.id.iv_back, R.id.btn_post})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_post:
                // This is empty only when no box has ever been checked, so the first category
                // label is used as a fallback.
                if (TextUtils.isEmpty(reportContent)) {
                    reportContent = "色情低俗";
                }
                postReportContent();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void postReportContent() {

        // Returns early when NetUtil.checkUserLogin reports false, so no request is built.
        if(!NetUtil.checkUserLogin(this)) return;

        // The token is read on each call, so a retry after a refresh picks up the new one.
        String userToken = UserLoginManager.getInstance(ReportActivity.this).getUserToken();
        String token = "Bearer " + userToken;
        Map<String, String> params = new HashMap<>();
        // Body example: {"type_id":"12","reports_content":"其他","reports_type":"0"}. Every value is
        // sent as a string.
        params.put("type_id", articleId);
        params.put("reports_content", reportContent);
        params.put("reports_type", reportType + "");
        Log.e(TAG, "postReportContent: " + reportContent);

        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.example/app/Report/add_report")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: "+e.getMessage() );
                        closeLoading();
                        try {
                            // The error message is parsed as the server's JSON body. If it does
                            // not parse, the exception is only printed and the user sees nothing.
                            JSONObject object = new JSONObject(e.getMessage());

                            // optString gives an empty string for missing keys, so the equals
                            // checks below never see null.
                            String errorCode = object.optString("code");
                            String errorMsg = object.optString("msg");
                            // Example: code 401 starts a token refresh. When
                            // NetUtil.getNewTokenOr2LoginActivity returns true, the whole post
                            // runs again, including onBefore and onAfter.
                            if(errorCode.equals("400") || errorCode.equals("401")){
                                if (NetUtil.getNewTokenOr2LoginActivity(ReportActivity.this, call)) {
                                    postReportContent();
                                }
                            }else{
                                // Any other code shows msg after it passes through
                                // CommomUtils.emojiStrDecode.
                                String text = CommomUtils.emojiStrDecode(errorMsg);
                                ToastUtil.ShowToast(ReportActivity.this, text);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            // The msg toast appears only if the body parses, while finish below
                            // runs either way.
                            JSONObject jsonObject = new JSONObject(response);

                            String msg = jsonObject.optString("msg");
                            ShowToast(msg);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                        finish();

                    }

                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading();
                        super.onBefore(request, id);
                    }


                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Maps the toggled box to its slot. Other ids change nothing but still trigger the rebuild
        // below.
        switch (buttonView.getId()) {

            case R.id.cb_1:
                Log.e(TAG, "onCheckedChanged: " + isChecked);
                checkedArray[0] = isChecked;
                break;

            case R.id.cb_2:
                Log.e(TAG, "onCheckedChanged2: " + isChecked);
                checkedArray[1] = isChecked;
                break;
            case R.id.cb_3:
                Log.e(TAG, "onCheckedChanged3: " + isChecked);
                checkedArray[2] = isChecked;
                break;
            case R.id.cb_4:
                Log.e(TAG, "onCheckedChanged4: " + isChecked);
                checkedArray[3] = isChecked;
                break;
            case R.id.cb_5:
                Log.e(TAG, "onCheckedChanged5: " + isChecked);
                checkedArray[4] = isChecked;
                break;

        }


        // Rebuilds from the whole array rather than from the single change, so the order of
        // toggles does not affect the result.
        restoreViewSetValue();
    }

    /**
     * Derives the post button's enabled state and reportContent from checkedArray after every
     * toggle.
     */
    private void restoreViewSetValue() {

        StringBuilder content = new StringBuilder();
        int count = 0;
        for (boolean isCheck : checkedArray) {
            if (isCheck) {
                count++;
            }
        }
        // With no box checked the post button is disabled, and reportContent is left as it was.
        if (count == 0) {
            btnPost.setEnabled(false);
        } else {

            btnPost.setEnabled(true);

            // Labels are appended in checkbox order with no separator. For example, cb_2 plus cb_5
            // gives 垃圾广告信息其他.
            if (checkedArray[0]) {
                content.append("色情低俗");
            }

            if (checkedArray[1]) {
                content.append("垃圾广告信息");
            }
            if (checkedArray[2]) {
                content.append("暴力、血腥、政治敏感等违法内容");
            }
            if (checkedArray[3]) {
                content.append("辱骂、歧视、挑衅、泄露他人隐私等");
            }
            if (checkedArray[4]) {
                content.append("其他");
            }
            reportContent = content.toString();
        }


    }
}
