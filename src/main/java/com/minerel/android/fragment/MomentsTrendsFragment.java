/*
 * Shows the signed-in user's trend posts as a paged, pull-to-refresh list. init builds the
 * RecyclerView and adapter over trendsList, and lazyLoad sends the first request and then attaches
 * the refresh and load-more listeners. Every load goes through requestTrends, which posts the
 * current page and, on success, replaces the list for page 1 or appends to it otherwise. The page
 * field is shared by these paths: refresh and UpdateMomentTrendsEvent reset it to 1, load-more
 * advances it, and onError steps it back. The loading dialog opens in each request's onBefore and
 * closes in onAfter or onError.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.minerel.android.activity.MomentsActivity;
import com.minerel.android.adapter.MomentsTrendsAdapter;
import com.minerel.android.bean.MomentsTrendsInfo;
import com.minerel.android.events.UpdateMomentTrendsEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsTrendsFragment extends LazyloadFragment {

    private RecyclerView recyTrends;
    private SmartRefreshLayout refreshLayout;
    private MomentsTrendsAdapter trendsAdapter;
    /**
     * Passed to the adapter in init and changed in place before each notifyDataSetChanged.
     */
    private List<MomentsTrendsInfo.DataBean> trendsList;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Page cursor sent to the server; 1 means replace the list, and a higher page means append.
     */
    private int page = 1;
    private LinearLayout llEmptyView;
    private Context context;
    private MomentsActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MomentsActivity) activity;

        onAttachContext(activity);
    }

    /**
     * Both onAttach overloads end here; the host must be a MomentsActivity or the cast throws
     * ClassCastException.
     */
    private void onAttachContext(Context activity) {
        mainActivity = (MomentsActivity) activity;
        this.context = activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, independent of the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it changes page and starts a request that updates views;
     * page 1 makes the reload replace the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTrendsEvent(UpdateMomentTrendsEvent updateMomentTrendsEvent) {
        page = 1;
        requestTrends();
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_moments_trends;
    }

    @Override
    protected void init() {
        recyTrends = (RecyclerView) rootView.findViewById(R.id.recy_trends);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        llEmptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        // A finish duration of 0 drops the finished state at once when the callbacks call
        // finishRefresh or finishLoadMore.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        recyTrends.setNestedScrollingEnabled(false);
        // Tells the RecyclerView its own size does not change with adapter contents.
        recyTrends.setHasFixedSize(true);
        recyTrends.setFocusableInTouchMode(false);

        // A fresh list and page 1 on each init, so a rebuilt view starts empty.
        trendsList = new ArrayList<>();
        page = 1;
        trendsAdapter = new MomentsTrendsAdapter(context, trendsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyTrends.setLayoutManager(linearLayoutManager);
        recyTrends.setAdapter(trendsAdapter);
    }

    @Override
    protected void lazyLoad() {
        // No dialog is opened here; onBefore opens one for this request and for every later one.
        requestTrends();
        setListener();
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestTrends();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; onError steps it back when the load fails.
                page++;
                requestTrends();
            }
        });

    }


    private void requestTrends() {
        // On false, nothing is sent and no callback runs.
        if (!NetUtil.checkUserLogin(context))
            return;
        String authorization = "Bearer " + UserLoginManager.getInstance(context).getUserToken();
        String url = "https://api.example/app/Anchor/anchor_trends_list";

        Map<String, String> params = new HashMap<>();
        // The page is sent as a string, so page 2 becomes the body {"page":"2"}.
        params.put("page", page + "");

        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // Runs for every request, so pull-to-refresh and load-more also show the
                        // dialog.
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parsing comes before the indicators are finished, so if it fails,
                            // the catch below finishes them instead.
                            MomentsTrendsInfo trendsInfo = new Gson().fromJson(response, MomentsTrendsInfo.class);
                            List<MomentsTrendsInfo.DataBean> list = trendsInfo.getData();
                            // Page 1 closes the refresh header and clears the list before
                            // appending; a higher page closes the footer and keeps earlier items.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                trendsList.clear();
                                trendsAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Appends in server order; a null data list throws here and goes to
                            // the catch.
                            trendsList.addAll(list);
                            // The size is 0 only when page 1 returned nothing; an empty later page
                            // leaves the earlier items in place.
                            if (trendsList.size() == 0) {
                                showEmptyView(false);
                            } else {
                                showEmptyView(true);
                                trendsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Matches the success path: a bad first page clears the list so the
                            // empty view appears, and a bad later page keeps what is loaded.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                trendsList.clear();
                                trendsAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            showEmptyView(trendsList.size() > 0);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        try {
                            // The exception message is read as a JSON object with code and msg; a
                            // message that is not JSON goes to the catch, and only the rollback
                            // runs.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // For 400 or 401, a true result from
                            // NetUtil.getNewTokenOr2LoginActivity resends the same page, and the
                            // return skips the rollback; a false result shows no toast.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    requestTrends();
                                    return;
                                }
                            } else {
                                // Any other code shows the server's message, decoded by
                                // CommomUtils.emojiStrDecode, as a toast.
                                msg = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // A failed load-more asks for the same page again on the next pull.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the dialog opened in onBefore once the request completes.
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }
                });
    }

    /**
     * true hides the empty layout, false shows it.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            llEmptyView.setVisibility(View.GONE);
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
