/*
 * Shows a paged list of a team's trends. newInstance packs the team id and name into the
 * arguments, init reads them back and wires a vertical RecyclerView inside a SmartRefreshLayout,
 * and lazyLoad sends the first request while a loading dialog shows. Each request posts the team
 * id and the current page as JSON, and the response's data list is appended to mDatas, the list
 * passed to the adapter. Pull-to-refresh empties that list and restarts at page 1, load-more
 * raises the page, and a failed load-more lowers it again.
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.activity.TeamInfoActivity;
import com.minerel.android.adapter.TeamTrendsAdapter;
import com.minerel.android.bean.TeamTrendsBean;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class TeamTrendsFragment extends LazyloadFragment {

    /**
     * Set through onAttachContext and used to build the layout manager, the adapter, the refresh
     * header and footer, and the loading dialog.
     */
    private Context context;
    private TeamInfoActivity activity;
    private String teamId;
    private String cnName;
    private RecyclerView recy;
    /**
     * The same list object is handed to the adapter in init, so the callbacks change it in place
     * and then notify the adapter instead of replacing it.
     */
    private List<TeamTrendsBean.DataBean> mDatas;
    /**
     * The page sent with each request, starting at 1; the callbacks compare it to 1 to tell a
     * refresh or first load from a load-more.
     */
    private int page = 1;
    private SmartRefreshLayout refreshlayout;
    private TeamTrendsAdapter adapter;
    private RelativeLayout rlEmptyRoot;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private static final String TAG = TeamTrendsFragment.class.getName();


    /**
     * Both onAttach overloads route to onAttachContext, so context is set whichever one runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity = (TeamInfoActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }


    /**
     * Stores the id and name under team_id and cn_name, the keys init reads back; a fragment built
     * without this factory has no arguments, and init would fail there.
     */
    public static TeamTrendsFragment newInstance(String id, String name) {
        TeamTrendsFragment fragment = new TeamTrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("team_id", id);
        bundle.putString("cn_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        teamId = getArguments().getString("team_id");
        cnName = getArguments().getString("cn_name");
        recy = rootView.findViewById(R.id.team_trends_recy);
        refreshlayout = rootView.findViewById(R.id.refreshlayout);
        rlEmptyRoot = rootView.findViewById(R.id.rl_emptyview);
        mDatas = new ArrayList<>();
        // Reset so that a new run of init starts again from the first page.
        page = 1;
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(manager);
        adapter = new TeamTrendsAdapter(context, mDatas, cnName);
        adapter.setHasStableIds(true);
        ((SimpleItemAnimator) recy.getItemAnimator()).setSupportsChangeAnimations(false);
        recy.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        //刷新头
        refreshlayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setEnableLoadMore(true);
        refreshlayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is emptied and the adapter told before the request, so old rows vanish
                // at once and the page-1 response appended in onResponse becomes the whole list.
                mDatas.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestData();
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and onError steps it back, so a failed
                // load-more asks for that page again on the next pull.
                page++;
                requestData();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Only this first load opens the dialog; pull refreshes and load-mores call requestData
        // directly and run without it.
        loadingDialogUtil.showLoading(context);
        requestData();
    }

    private void requestData() {
        // Both values go in as strings, e.g. team 7 on page 2 posts {"team_id":"7","page":"2"},
        // with key order left to the HashMap.
        HashMap<String, String> map = new HashMap<>();
        map.put("team_id", teamId);
        Log.e(TAG, "requestData: " + teamId);
        map.put("page", page + "");
        OkHttpUtils.postString().
                url("https://app.sport-api.example/app/Team/team_dynamic").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialogUtil.closeLoading();
                // Page 1 has nothing to undo; after a load-more that raised page from 2 to 3 and
                // failed, page drops back to 2, so the next pull asks for 3 again.
                if (page == 1) {
                    refreshlayout.finishRefresh();
                } else {
                    page--;
                    refreshlayout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // A null or empty body adds no rows.
                if (null != response && response.length() > 0) {
                    try {
                        TeamTrendsBean teamTrendsBean = new Gson().fromJson(response, TeamTrendsBean.class);
                        List<TeamTrendsBean.DataBean> data = teamTrendsBean.getData();
                        // Rows are always appended: a refresh has already cleared mDatas, and a
                        // load-more adds its page below the rows already shown.
                        mDatas.addAll(data);
                        adapter.notifyDataSetChanged();
                        //关闭刷新
                        if (page == 1) {
                            refreshlayout.finishRefresh();
                        } else {
                            refreshlayout.finishLoadMore();
                        }
                        // Visibility follows the total held in mDatas, not this page alone, so an
                        // empty later page keeps the existing rows on screen.
                        if (mDatas.size() > 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    } catch (Exception e) {
                        // A parse failure or a null data list lands here, and the refresh or
                        // load-more animation is finished all the same.
                        if (page == 1) {
                            refreshlayout.finishRefresh();
                        } else {
                            refreshlayout.finishLoadMore();
                        }
                        Log.e(TAG, "onResposssnse: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // Closes the dialog once the request has ended, which covers the response path,
                // since onResponse never closes it.
                loadingDialogUtil.closeLoading();
                super.onAfter(id);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
        });
    }

    /**
     * hasData is true when the list has items, and that hides rlEmptyRoot.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            //不为空,隐藏空view
            rlEmptyRoot.setVisibility(View.GONE);
        } else {
            rlEmptyRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setContentView() {
        // Layout id handed to the LazyloadFragment base; init looks up team_trends_recy,
        // refreshlayout and rl_emptyview inside rootView.
        return R.layout.frag_team_trends;
    }
}
