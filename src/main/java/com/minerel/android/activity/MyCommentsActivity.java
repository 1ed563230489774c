/*
 * Lists the signed-in user's comments one page at a time. initView sets up the list and asks for
 * page 1. Pull to refresh resets page to 1 and pull up increments it, and both go through
 * requestData, which posts the page number with the bearer token. The reply replaces the list for
 * page 1 and is appended for later pages. An expired token triggers a token renewal and then the
 * same request again.
 */
package com.minerel.android.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.adapter.MyCommentsAdapter;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MyCommentsBean;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.UserLoginManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 我的评论列表（我的界面进入），分页；删除评论在适配器里
 */
public class MyCommentsActivity extends BaseActivity {

    private static final String TAG = MyCommentsActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.recy_list)
    RecyclerView recy;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * The adapter holds this same list instance, so it is cleared and filled in place, never
     * replaced.
     */
    private List<MyCommentsBean.DataBean> mDatas;
    private MyCommentsAdapter adapter;
    /**
     * Page number of the latest request, starting at 1; load-more raises it before requesting and
     * the response handler may lower it again.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.act_my_comments;
    }

    @Override
    public void initView() {
        tvTitle.setText("我的评论");
        mDatas = new ArrayList<>();
        recy.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCommentsAdapter(this, mDatas);
        recy.setAdapter(adapter);
        requestData();
    }

    @Override
    public void setListener() {
        // A zero finish duration makes the header and footer close at once when onAfter calls
        // finishRefresh and finishLoadMore.
        refreshlayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestData();
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                requestData();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    private void requestData() {
        // When checkUserLogin returns false, no request is sent and the list stays as it is.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        // The stored token is sent as "Bearer <token>" in the Authorization header.
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.USER_COMMENTS)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // The error message is read as JSON, and codes "400" or "401" are
                            // treated as an expired token. When getNewTokenOr2LoginActivity
                            // returns true, the same page is requested again; other codes are
                            // ignored, and a message that is not JSON is printed by the catch.
                            String code = new JSONObject(e.getMessage()).optString("code");
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(MyCommentsActivity.this, call)) {
                                    requestData();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            List<MyCommentsBean.DataBean> data = new Gson().fromJson(response, MyCommentsBean.class).getData();
                            // 第一页替换，之后的页追加
                            if (page == 1) {
                                mDatas.clear();
                            }
                            // An empty page after the first moves page back, so if page 3 returns
                            // nothing, page goes back to 2 and the next pull-up asks for 3 again.
                            if (data != null && data.size() > 0) {
                                mDatas.addAll(data);
                            } else if (page > 1) {
                                page--;
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set after the try, so the empty view matches the list even when parsing
                        // failed; it shows only when no items are held.
                        llEmpty.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and failure, closing the loading view and both
                        // pull animations; closeLoading is also called for later pages, where
                        // loading was never shown.
                        closeLoading();
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadMore();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Only the first page shows the loading view; later pages rely on the
                        // footer animation.
                        if (page == 1) {
                            showLoading();
                        }
                    }
                });
    }
}
