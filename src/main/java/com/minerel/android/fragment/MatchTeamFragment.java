/*
 * Shows a match's lineup page inside a WebView that loads only when the fragment's lazy-load hook
 * fires. newInstance packs the match id, team names, team images and status into the arguments;
 * init reads them back, finds the WebView and applies its settings. lazyLoad then installs the
 * clients, which keep link taps inside the WebView and show a loading dialog from page start to
 * page finish, and loads a URL built from the id and status. init must run before lazyLoad,
 * because loadwebView uses the webView and cId that init sets.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minerel.android.R;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.util.LoadingDialogUtil;

public class MatchTeamFragment extends LazyloadFragment {
    private WebView webView;
    private static final int SHOUFA = 1;
    /**
     * Shared instance from getInstance; the WebView client opens it in onPageStarted and closes it
     * in onPageFinished.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private MatchDetailActivity mainActivity;
    private Context context;
    private String cId;
    private String team1_name;
    private String team2_name;
    private String team1_img;
    private String team2_img;
    private String status;

    private static final String TAG = MatchTeamFragment.class.getName();

    /**
     * Only stores the values as string arguments; they are read back in init, so they survive the
     * fragment being recreated from its arguments.
     */
    public static MatchTeamFragment newInstance(String cId, String team1_name, String team2_name, String team1_img, String team2_img, String status) {
        MatchTeamFragment fragment = new MatchTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cId", cId);
        bundle.putString("team1_name", team1_name);
        bundle.putString("team2_name", team2_name);
        bundle.putString("team1_img", team1_img);
        bundle.putString("team2_img", team2_img);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getArguments() is used without a null check, so this fragment must be created through
     * newInstance.
     */
    @Override
    protected void init() {
        Log.e(TAG, "init: ");
        cId = getArguments().getString("cId");
        team1_name = getArguments().getString("team1_name");
        team2_name = getArguments().getString("team2_name");
        team1_img = getArguments().getString("team1_img");
        team2_img = getArguments().getString("team2_img");
        status = getArguments().getString("status");
        // initView has to run first, since setWebViewSetting reads settings from the webView it
        // finds in rootView.
        initView();
        setWebViewSetting();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * The cast throws ClassCastException if the host is not a MatchDetailActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MatchDetailActivity) activity;
        onAttachContext(activity);
    }

    /**
     * Both onAttach overloads route here, so the context used for the loading dialog is the
     * attached activity.
     */
    private void onAttachContext(Context context) {
        mainActivity = (MatchDetailActivity) context;
        this.context = context;
    }

    @Override
    protected void lazyLoad() {
        loadwebView();
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_match_team;
    }


    private void initView() {
        webView = (WebView) rootView.findViewById(R.id.webview);

    }

    /**
     * webview的参数设置
     */
    private void setWebViewSetting() {
        // JavaScript, DOM storage and automatic image loading are switched on, and zoom controls
        // are hidden.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//js交互
        // 设置WebView是否应该加载图像资源。
        settings.setBlockNetworkImage(false);

        // 设置js是否能打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否应该加载图片
        settings.setLoadsImagesAutomatically(true);
        // 是否允许缓存
        settings.setAppCacheEnabled(true);
        // 设置是否开启doMain存储功能
        settings.setDomStorageEnabled(true);
        // 仅读取是否支持多窗口，不作设置
        settings.supportMultipleWindows();
        // 设置是否使用户能够访问内容URI
        settings.setAllowContentAccess(true);
        // Wide viewport plus overview mode makes the page fit the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 扩大比例的缩放
        settings.setUseWideViewPort(true);

        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // 隐藏缩放按钮
        settings.setDisplayZoomControls(false);

    }

    /**
     * Holds the last URL handed to loadUrl.
     */
    private String currentUrl;

    /**
     * 加载webview
     */
    private void loadwebView() {
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        // Returning true after view.loadUrl(url) makes every link the page follows load in this
        // WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;

            }

            //每当前页面开始载入时就会调用此方法。
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for each page that starts, including ones reached through links, so every
                // navigation brings up the dialog again.
                loadingDialogUtil.showLoading(context);
                super.onPageStarted(view, url, favicon);
            }

            //每当任何一个页面结束载入时都会调用此方法。
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialogUtil.closeLoading();
                super.onPageFinished(view, url);
            }
        });
        //取消滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // With cId "42" and status "1" the query ends in id=42&status=1; a null argument is
        // concatenated as the text "null".
        currentUrl = "https://app.host.example/api/Html/match_lineup?id=" + cId + "&status=" + status;
        Log.e(TAG, "loadwebView: " + currentUrl);
        webView.loadUrl(currentUrl);//加载webview地址

    }

}
