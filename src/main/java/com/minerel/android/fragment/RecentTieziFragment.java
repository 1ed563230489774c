/*
 * Shows one category's forum posts as a paged list that grows when the user pulls up for more.
 * init builds the list and adapter over the shared mData list and opens a loading dialog, then
 * lazyLoad sends the first request and wires the load-more footer. Each request's callback either
 * replaces mData (page 1) or appends to it, updates the empty view and closes the dialog. The page
 * counter is shared by load-more, refreshData and the PublishEvent handler, and the last two reset
 * it to 1; EventBus registration lasts from onCreate to onDestroy.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.minerel.android.R;
import com.minerel.android.activity.CircleActivity;
import com.minerel.android.adapter.RecentTieziAdapter;
import com.minerel.android.bean.CircleTieziMainBean;
import com.minerel.android.events.PublishEvent;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.WrapContentLinearLayoutManager;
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

public class RecentTieziFragment extends LazyloadFragment {

    private String catId;
    private String catName;
    private CircleActivity mainActivity;
    private RecentTieziAdapter recentTieziAdapter;
    /**
     * Rows shown by the adapter; this same list instance is handed to RecentTieziAdapter, so it is
     * cleared and appended in place rather than reassigned.
     */
    private List<CircleTieziMainBean.ListBean.DataBean> mData;

    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private SmartRefreshLayout refreshlayout;
    /**
     * Sort value read from the arguments and sent as the "order" parameter on every request.
     */
    private int order;
    /**
     * Page to request next; 1 means a full reload that replaces mData, higher values append to it.
     */
    private int page = 1;
    private Context context;
    private LinearLayout llEmptyView;
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a CircleActivity.
        mainActivity = (CircleActivity) activity;
        onAttachContext(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it changes page and starts a request whose callback updates
     * views; any PublishEvent reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PublishEvent mEvent) {
        page = 1;
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    public RecentTieziFragment() {
    }

    /**
     * Only instances built here carry the "catId" and "order" arguments that init reads; a
     * fragment made with the bare constructor has no arguments, so getArguments() in init returns
     * null.
     */
    public static RecentTieziFragment newInstance(String catId, int order) {
        RecentTieziFragment fragment = new RecentTieziFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putInt("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_recent_tiezi;
    }

    @Override
    protected void init() {
        catId = getArguments().getString("catId");
        order = getArguments().getInt("order");
        userId = UserLoginManager.getInstance(context).getUserId();

        mData = new ArrayList<>();
        llEmptyView = rootView.findViewById(R.id.ll_empty);
        RecyclerView recy = rootView.findViewById(R.id.recy);

        refreshlayout = rootView.findViewById(R.id.refreshlayout);

        recy.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recentTieziAdapter = new RecentTieziAdapter(context, mData);
        recentTieziAdapter.setHasStableIds(true);
        recy.setAdapter(recentTieziAdapter);
        ((SimpleItemAnimator) recy.getItemAnimator()).setSupportsChangeAnimations(false);

        // The dialog opened here is closed only by the request callbacks in requestData (onAfter
        // or onError).
        loadingDialogUtil.showLoading(context);

    }

    @Override
    protected void lazyLoad() {
        // Relies on refreshlayout and recentTieziAdapter, which init creates.
        requestData();
        setListener();
    }

    private void setListener() {

        // Only pull-up loading is enabled, so page 1 reloads come only from lazyLoad, refreshData
        // or a PublishEvent.
        refreshlayout.setEnableLoadMore(true);
        refreshlayout.setEnableRefresh(false);
        ClassicsFooter footer = new ClassicsFooter(context);
        footer.setFinishDuration(0);
        refreshlayout.setRefreshFooter(footer);
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request, so the callback sees page > 1 and appends;
                // after page 1 has loaded, the first pull asks for page 2.
                page++;
                requestData();
            }
        });

    }


    /**
     * Builds a JSON body from the current field values and posts it; user_id is added only when
     * userId is non-empty, so requests without it omit the key.
     */
    private void requestData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cat_id", catId);
        paramsMap.put("page", page + "");
        paramsMap.put("order", order + "");
        if (!TextUtils.isEmpty(userId)) {
            paramsMap.put("user_id", userId);
        }

        Gson gson = new Gson();
        String jsonStr = gson.toJson(paramsMap);

        OkHttpUtils.postString().url("https://api.example/app/Forum/list_v2")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonStr)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();

                        // Only pages above 1 come from the load-more footer, so only they need the
                        // footer stopped; the page 1 load uses the dialog instead.
                        if (page != 1) {
                            refreshlayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("aaaaaa", "onResponse: " + response);
                        if (response != null) {
                            try {
                                if (response.length() > 0) {
                                    // A parse failure or a missing list or listinfo object throws
                                    // here and lands in the catch below.
                                    CircleTieziMainBean circleTieziMainBean = new Gson().fromJson(response, CircleTieziMainBean.class);
                                    CircleTieziMainBean.ListBean listBean = circleTieziMainBean.getList();


                                    catName = circleTieziMainBean.getListinfo().getCat_name();
                                    List<CircleTieziMainBean.ListBean.DataBean> dataBeans = listBean.getData();

                                    // Page 1 replaces the rows, and later pages stop the footer
                                    // and keep the existing rows; for example, 10 rows from page 1
                                    // plus 5 from page 2 give 15.
                                    if (page != 1) {
                                        refreshlayout.finishLoadMore();
                                    } else {
                                        mData.clear();
                                    }
                                    if (dataBeans.size() > 0) {
                                        mData.addAll(dataBeans);
                                    }
                                    recentTieziAdapter.setCatName(catName);
                                    recentTieziAdapter.notifyDataSetChanged();
                                    // The empty view follows the merged list, so a later page with
                                    // no rows leaves the earlier rows visible.
                                    if (mData.size() == 0) {
                                        showEmptyView(false);
                                    } else {
                                        showEmptyView(true);
                                    }
                                }
                            } catch (Exception e) {
                                // Stops the footer so that a failed parse on a later page does not
                                // leave it loading.
                                if (page != 1) {
                                    refreshlayout.finishLoadMore();
                                }

                                Log.e("aaaaaa", "onResponse: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Passing true hides the empty layout; false shows it.
     */
    private void showEmptyView(boolean hasData) {
        llEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * Public way to reload from the first page; the current rows are replaced when the response
     * arrives.
     */
    public void refreshData() {
        page = 1;
        requestData();
    }
}
