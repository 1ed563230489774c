/*
 * Shows a paged list of matches for the id, begin time and title passed in the launching Intent,
 * grouped under date header rows. Pull-to-refresh, load-more and the first load all go through
 * requestData and share the page counter. Each successful response is appended to tempDataBeans,
 * and the displayed list matchDataBeans is then rebuilt from everything fetched so far, with one
 * header row per distinct formatted date. The adapter is given the matchDataBeans list itself, so
 * the list is cleared and refilled in place rather than replaced.
 */
package com.minerel.android.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.adapter.MatchAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MatchInfoBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class ChooseMatchDetailActivity extends BaseActivity {


    private static final String TAG = ChooseMatchDetailActivity.class.getName();

    /**
     * Value of the "cid" extra, sent unchanged as the cid request parameter.
     */
    private String cId;

    /**
     * Value of the "begin_time" extra, sent unchanged with every page request.
     */
    private String beginTime;

    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;

    @BindView(R.id.recy_match)
    RecyclerView recyclerView;

    @BindView(R.id.ll_empty)
    LinearLayout llEmptyView;

    /**
     * Page sent with each request. A value of 1 means a fresh load that replaces all data; any
     * higher value appends to what was already fetched.
     */
    private int page = 1;

    @BindView(R.id.iv_back)
    ImageView ivBack;


    /**
     * Shared by reference with matchAdapter, so it is only cleared and refilled, never reassigned
     * after initData.
     */
    private List<MatchInfoBean.DataBean> matchDataBeans;//界面显示的数据源

    private List<MatchInfoBean.DataBean> tempDataBeans;//所有获取到的数据

    private MatchAdapter matchAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String threeMatchName;//三级赛事名

    @Override
    protected void initData() {
        super.initData();
        cId = getIntent().getStringExtra("cid");
        beginTime = getIntent().getStringExtra("begin_time");
        threeMatchName = getIntent().getStringExtra("threeMatchName");


        matchDataBeans = new LinkedList<MatchInfoBean.DataBean>();
        tempDataBeans = new LinkedList<>();

        // The page is reset before the first request so that the response takes the page-1 path,
        // which clears both lists.
        showLoading();
        page = 1;
        requestData();
    }

    @Override
    public void initView() {

        tvTitle.setText(threeMatchName);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//避免闪烁
        matchAdapter = new MatchAdapter(ChooseMatchDetailActivity.this, matchDataBeans);
        matchAdapter.setHasStableIds(true);
        recyclerView.setAdapter(matchAdapter);

        // 设置下拉刷新加载更多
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
                // The page number is bumped before the request and rolled back when it fails,
                // so a later load-more asks for that page again.
                page++;
                requestData();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_choose_match_detail;
    }

    @Override
    public void setListener() {

    }


    /**
     * Posts the current cid, page and begin_time, then updates the lists, the refresh state and
     * the empty view from the callback.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cId);
        params.put("page", page + "");
        params.put("begin_time", beginTime);

        // The params are sent as a flat JSON object with string values. For example, page 2 is
        // sent as "page":"2".
        String content = new Gson().toJson(params);
        OkHttpUtils.postString().url("https://app.matchfeed.example/app/Contest/list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        closeLoading();
                        // On page 1 there is nothing to undo. On later pages, the increment made
                        // by load-more is reverted so that the same page is retried next time.
                        if (page == 1) {
                            refreshlayout.finishRefresh();
                        } else {
                            page--;
                            refreshlayout.finishLoadMore();
                        }
                        ToastUtil.ShowToast(ChooseMatchDetailActivity.this, e.getMessage());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        // This runs after both success and error, so the loading indicator is
                        // closed on either path.
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {
                            MatchInfoBean matchInfoBean = new Gson().fromJson(response, MatchInfoBean.class);
                            List<MatchInfoBean.DataBean> tempList;
                            tempList = matchInfoBean.getData();
                            // A page-1 response discards everything previously shown and fetched
                            // before the new items are appended.
                            if (page == 1) {
                                matchDataBeans.clear();
                                tempDataBeans.clear();
                                refreshlayout.finishRefresh();
                            } else {
                                refreshlayout.finishLoadMore();
                            }
                            tempDataBeans.addAll(tempList);

                            // An empty later page leaves the shown list as it was. An empty page 1
                            // leaves it cleared, so the empty view appears.
                            if (tempList.size() != 0) {
                                //说明有数据，那么进行设置。
                                matchDataBeans.clear();

                                // The TreeSet drops duplicate dates and orders the headers by the
                                // natural order of the formatted strings. For example, three
                                // matches on two dates give two headers, so five rows in total.
                                Set<String> timeHeads = new TreeSet<String>();

                                //添加头
                                for (int i = 0; i < tempDataBeans.size(); i++) {
                                    String headTime = CommomUtils.getMMddWeek("" + tempDataBeans.get(i).getBegin_time());
                                    timeHeads.add(headTime);
                                }

                                //遍历加入head
                                for (String head : timeHeads) {
                                    MatchInfoBean.DataBean headBean = new MatchInfoBean.DataBean();
                                    headBean.setTimeHead(true);
                                    headBean.setTimeHeadText(head);
                                    matchDataBeans.add(headBean);
                                    // All accumulated items are rescanned for each header. Items
                                    // therefore keep their fetch order within a group, at a cost
                                    // of headers × items comparisons.
                                    for (int i = 0; i < tempDataBeans.size(); i++) {
                                        MatchInfoBean.DataBean info = tempDataBeans.get(i);
                                        if (head.equals(CommomUtils.getMMddWeek("" + tempDataBeans.get(i).getBegin_time()))) {
                                            matchDataBeans.add(info);
                                        }
                                    }
                                }
                            }
                            // A full refresh is used because inserting headers can shift every
                            // position in the list.
                            matchAdapter.notifyDataSetChanged();

                            // The size includes header rows, but headers are only added when at
                            // least one item exists.
                            if (matchDataBeans.size() > 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                        } else {
                            // An empty body still has to end the spinner. The empty view is shown
                            // even on later pages, while the rows already shown stay in the list.
                            if (page == 1) {
                                refreshlayout.finishRefresh();
                            } else {
                                refreshlayout.finishLoadMore();
                            }
                            showEmptyView(false);
                        }
                    }
                });
    }


    /**
     * 控制是否显示没数据时的背景图
     */
    private void showEmptyView(boolean hasData) {
        // A value of true means rows exist, so the placeholder is hidden.
        if (hasData) {
            llEmptyView.setVisibility(View.GONE);
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
