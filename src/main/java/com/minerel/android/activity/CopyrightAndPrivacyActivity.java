/*
 * Loads one of two legal texts into a WebView. initView picks the title and endpoint from the
 * urlType extra, and requestContent posts an empty body to that endpoint and renders the reply's
 * content field as HTML. The loading indicator is shown in onBefore and hidden in onAfter, so it
 * covers each request whether it succeeds or fails.
 */
package com.minerel.android.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 版权声明 / 隐私保护：extra urlType 为 copy_right_notice 或 copy_right_private，内容（html）取自回复的 content
 */
public class CopyrightAndPrivacyActivity extends BaseActivity {

    private static final String TAG = CopyrightAndPrivacyActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.act_copyright_privacy;
    }

    @Override
    public void initView() {
        String urlType = getIntent().getStringExtra("urlType");
        String url;
        if (Constants.COPYRIGHT_PRIVATE.equals(urlType)) {
            tvTitle.setText("隐私保护");
            url = API.COPYRIGHT_PRIVATE;
        } else {
            tvTitle.setText("版权声明");
            url = API.COPYRIGHT_NOTICE;
        }
        requestContent(url);
    }

    @Override
    public void setListener() {

    }

    /**
     * Bound only to iv_back, so any click that reaches here closes the page.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    private void requestContent(String url) {
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and the WebView is left unloaded.
                        ShowToast(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // optString yields an empty string when content is absent, so such a
                            // reply loads an empty page; a body that is not JSON is only logged
                            // and nothing is loaded.
                            String content = new JSONObject(response).optString("content");
                            webView.loadData(CommomUtils.getHtmlData(content), "text/html; charset=UTF-8", null);
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: " + e.getMessage());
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
}
