/*
 * Shows a paged list of matches for one category id, grouped under date headers, with
 * pull-to-refresh and load-more. init reads the cid argument, finds the views, sets up the list
 * and its MatchAdapter and registers the refresh listeners; lazyLoad resets to page 1 and requests
 * data. Refresh, load-more and the error path all adjust the shared page counter, and onResponse
 * uses page == 1 to tell a refresh from a load-more. Every page loaded so far is kept in
 * tempDataBeans. After each non-empty page, matchDataBeans is rebuilt from it as header rows, each
 * followed by that date's matches.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.adapter.MatchAdapter;
import com.minerel.android.bean.MatchInfoBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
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

public class MatchRecommendFragment extends LazyloadFragment {
    private static final String TAG = MatchRecommendFragment.class.getName();
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshlayout;
    /**
     * 1-based page number sent to the server.
     */
    private int page = 1;
    /**
     * Rows shown by MatchAdapter: date headers plus matches. It is the object given to the adapter
     * in init, so it is cleared and refilled in place.
     */
    private List<MatchInfoBean.DataBean> matchDataBeans;
    /**
     * Raw matches from every page loaded since the last page-1 response, in arrival order; the
     * grouping is rebuilt from this list.
     */
    private List<MatchInfoBean.DataBean> tempDataBeans;
    private MainActivity mainActivity;
    private MatchAdapter matchAdapter;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private String cid;

    /**
     * Puts the category id in the arguments under cid, which init reads back.
     */
    public static MatchRecommendFragment newInstance(String cid) {
        MatchRecommendFragment fragment = new MatchRecommendFragment();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires MainActivity as the host; another activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    protected void init() {
        cid = getArguments().getString("cid");
        recyclerView = rootView.findViewById(R.id.recy_match);
        refreshlayout = rootView.findViewById(R.id.refreshlayout);
        emptyView = rootView.findViewById(R.id.ll_empty);
        matchDataBeans = new LinkedList<>();
        tempDataBeans = new LinkedList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // avoid item flicker when data changes
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        matchAdapter = new MatchAdapter(context, matchDataBeans);
        matchAdapter.setHasStableIds(true);
        recyclerView.setAdapter(matchAdapter);
        setListener();
    }

    @Override
    protected void lazyLoad() {
        // the view was made again: its emptied lists load from page 1
        page = 1;
        loadingDialogUtil.showLoading(context);
        requestData();
    }

    private void setListener() {
        // A finish duration of 0 closes the header and footer as soon as finishRefresh or
        // finishLoadMore is called.
        refreshlayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the response clears both lists before adding.
                page = 1;
                requestData();
            }
        });

        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, and onError lowers it again if the
                // request fails.
                page++;
                requestData();
            }
        });
    }

    private void requestData() {
        // The body is a JSON object with cid and page keys, both as strings; page 2, for example,
        // is sent as "2".
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("page", page + "");
        OkHttpUtils.postString()
                .url("https://app.matchfeed.example/app/Contest/list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        loadingDialogUtil.closeLoading();
                        ToastUtil.ShowToast(context, e.getMessage());
                        // A failed load-more steps the page back, so the next load-more asks for
                        // the same page again.
                        if (page == 1) {
                            // A failed refresh only closes the header, and page stays at 1.
                            refreshlayout.finishRefresh();
                        } else {
                            refreshlayout.finishLoadMore();
                            page--;
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs after success and error alike, so the dialog from lazyLoad always
                        // closes.
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {
                            Log.e(TAG, "onResponseonResponse: " + response);
                            MatchInfoBean matchInfoBean = new Gson().fromJson(response, MatchInfoBean.class);
                            List<MatchInfoBean.DataBean> dataBeans = matchInfoBean.getData();
                            // Page 1 replaces everything; later pages add to tempDataBeans.
                            if (page == 1) {
                                matchDataBeans.clear();
                                tempDataBeans.clear();
                                refreshlayout.finishRefresh();
                            } else {
                                refreshlayout.finishLoadMore();
                            }
                            tempDataBeans.addAll(dataBeans);
                            // A page with no matches skips the rebuild, so the rows from earlier
                            // pages stay. The page counter is not stepped back, so the next
                            // load-more asks for the following page.
                            if (dataBeans.size() != 0) {
                                matchDataBeans.clear();
                                // group matches under a sorted date header
                                Set<String> strings = new TreeSet<>();
                                // The TreeSet keeps one entry per distinct date text and orders
                                // the entries by String comparison of the getMMddWeek output, not
                                // by begin time.
                                for (int j = 0; j < tempDataBeans.size(); j++) {
                                    String weekMonthData = CommomUtils.getMMddWeek("" + tempDataBeans.get(j).getBegin_time());
                                    strings.add(weekMonthData);
                                }
                                for (String s : strings) {
                                    MatchInfoBean.DataBean topDataBean = new MatchInfoBean.DataBean();
                                    topDataBean.setTimeHead(true);
                                    topDataBean.setTimeHeadText(s);
                                    matchDataBeans.add(topDataBean);
                                    // Each header scans all raw matches, so the matches of one
                                    // date keep their arrival order. For example, matches m1, m2,
                                    // m3 on dates A, B, A give five rows: header A, m1, m3, header
                                    // B, m2.
                                    for (int i = 0; i < tempDataBeans.size(); i++) {
                                        MatchInfoBean.DataBean dataBean = tempDataBeans.get(i);
                                        String weekMonthData = CommomUtils.getMMddWeek("" + tempDataBeans.get(i).getBegin_time());
                                        if (s.equals(weekMonthData)) {
                                            matchDataBeans.add(dataBean);
                                        }
                                    }
                                }
                            }

                            matchAdapter.notifyDataSetChanged();
                            // showEmptyView(true) hides the empty view. Headers count as rows, so
                            // any loaded match hides it.
                            if (matchDataBeans.size() > 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                        } else {
                            // A null or empty body shows the empty view and leaves the lists as
                            // they were.
                            showEmptyView(false);
                        }
                    }
                });
    }

    private void showEmptyView(boolean hasData) {
        if (hasData) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_match_recommend;
    }

}
