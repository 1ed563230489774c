/*
 * Shows a paged, pull-to-refresh list of the matches for one competition and date. It posts cid,
 * page and begin_time as JSON to API.MATCH_LIST and draws each page through
 * MomentChooseMatchAdapter. The selection comes from the launch intent and is replaced by
 * readExtras when the filter screen returns a result, which also resets to page one and reloads.
 * Every request shares the page field: refresh sets it to 1 and load-more increments it. The
 * response handler and finishRefresh both read page, one to choose replace or append, the other to
 * choose which indicator to stop.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.adapter.MomentChooseMatchAdapter;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MatchInfoBean;
import com.minerel.android.util.Constants;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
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

/**
 * 添加直播赛事：列出所选赛事当天的比赛，每行“+ 添加”由 MomentChooseMatchAdapter 提交到我的赛程；
 * 右上“筛选”回到 ChooseMatchActivity 重新选择，结果带回本页。
 */
public class AddMatchActivity extends BaseActivity {
    private static final String TAG = AddMatchActivity.class.getName();
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private SmartRefreshLayout refreshlayout;
    private RecyclerView recyclerView;
    private LinearLayout llEmptyView;
    /**
     * cId, beginTime and threeMatchName are overwritten together by readExtras; the first two go
     * into every request body, and the last is only used as the title.
     */
    private String cId;
    private String beginTime;
    private String threeMatchName;
    /**
     * The page requested next, starting at 1; a value of 1 makes the response replace the list,
     * and any higher value appends to it.
     */
    private int page = 1;
    private List<MatchInfoBean.DataBean> matchDataBeans;
    private MomentChooseMatchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_match;
    }

    @Override
    protected void initData() {
        super.initData();
        readExtras(getIntent());
        // initView hands this list to the adapter, so it has to exist before initView runs;
        // afterwards it is only changed in place, never reassigned.
        matchDataBeans = new ArrayList<>();
    }

    /**
     * Reads both the launch intent and the filter result, so the result must carry the same three
     * keys; a missing key overwrites the old value with null.
     */
    private void readExtras(Intent intent) {
        cId = intent.getStringExtra("cid");
        beginTime = intent.getStringExtra("begin_time");
        threeMatchName = intent.getStringExtra("threeMatchName");
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        refreshlayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.recy_match);
        llEmptyView = findViewById(R.id.ll_empty);
        tvTitle.setText(threeMatchName);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("筛选");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MomentChooseMatchAdapter(this, matchDataBeans);
        recyclerView.setAdapter(adapter);

        // The first page loads as soon as the views exist; page is still 1 here, so its response
        // replaces the list.
        showLoading();
        requestData();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddMatchActivity.this, ChooseMatchActivity.class);
                intent.putExtra(Constants.CHOSE_MOENT, Constants.CHOSE_MOENT);
                intent.putExtra("addMatchIntent", Constants.INTENT_ADD_MATCH);
                // REQ_ADD_MATCH is the code onActivityResult matches, so results from any other
                // request are ignored there.
                startActivityForResult(intent, Constants.REQ_ADD_MATCH);
            }
        });
        // A finish duration of 0 lets the header and footer close as soon as finishRefresh or
        // finishLoadMore is called.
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
                // Advances before requesting, so the response and finishRefresh see page 2 or
                // later and append instead of replacing.
                page++;
                requestData();
            }
        });
    }

    /**
     * ChooseMatchActivity 以 resultCode 1 带回新选的赛事
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQ_ADD_MATCH && resultCode == 1) {
            readExtras(data);
            tvTitle.setText(threeMatchName);
            // A new selection starts over at page 1 so that its response clears the old matches
            // rather than appending to them.
            page = 1;
            showLoading();
            requestData();
        }
    }

    /**
     * Sends the selection and page as a JSON object of strings; for example page 3 goes out as
     * "3". Success and failure both stop the active indicator and update the empty view from the
     * list size.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cId);
        params.put("page", page + "");
        params.put("begin_time", beginTime);
        OkHttpUtils.postString().url(API.MATCH_LIST)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        closeLoading();
                        finishRefresh();
                        // The list keeps what it held before, so a failed load-more still shows
                        // the earlier pages; the empty view appears only when nothing has been
                        // loaded.
                        showEmptyView(matchDataBeans.size() > 0);
                        ToastUtil.ShowToast(AddMatchActivity.this, e.getMessage());
                    }

                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        finishRefresh();
                        try {
                            // An empty body leaves the list untouched; a body that fails to parse,
                            // or whose data list is null, throws into the catch below and is only
                            // logged.
                            if (response != null && response.length() > 0) {
                                MatchInfoBean matchInfoBean = new Gson().fromJson(response, MatchInfoBean.class);
                                if (page == 1) {
                                    matchDataBeans.clear();
                                }
                                matchDataBeans.addAll(matchInfoBean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showEmptyView(matchDataBeans.size() > 0);
                    }
                });
    }

    /**
     * Stops the indicator that matches the request just made: page 1 ends a pull-to-refresh, while
     * page 2 after a load-more ends the footer.
     */
    private void finishRefresh() {
        if (page == 1) {
            refreshlayout.finishRefresh();
        } else {
            refreshlayout.finishLoadMore();
        }
    }

    private void showEmptyView(boolean hasData) {
        llEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }
}
