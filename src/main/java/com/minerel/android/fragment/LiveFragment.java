/*
 * Shows a two-column grid of live rooms, fetched page by page. Pull-to-refresh resets page to 1
 * and load-more increments it. The page field is shared by the listeners, the event handler and
 * the response callback: page 1 replaces mDatas, later pages append to it, and finishRefresh uses
 * the same value to choose which animation to stop. The height and isFootBar arguments come from
 * whoever creates the fragment, and an UpdateLiveFragmentStatus event delivered on the main thread
 * switches the type and reloads from page 1. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, spanning the fragment's life rather than its view's.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.adapter.LiveAdapter;
import com.minerel.android.api.API;
import com.minerel.android.bean.LiveMainBean;
import com.minerel.android.events.UpdateLiveFragmentStatus;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.utiljar.slidingmenu.BarUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 直播：足球或游戏直播间列表（侧滑菜单切换类型）
 */
public class LiveFragment extends SkinBaseFragment {
    private static final String TAG = LiveFragment.class.getName();
    private Context context;
    private MainActivity mainActivity;
    private TextView tvStatusBar;
    private TextView tvTitle;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recy;
    private LinearLayout llEmpty;
    /**
     * The same list instance is given to LiveAdapter, so it is changed in place and then
     * notifyDataSetChanged is called, never replaced.
     */
    private List<LiveMainBean.ListBean> mDatas;
    private LiveAdapter adapter;
    /**
     * One-based page number sent in the request. Value 1 means the response replaces the list; any
     * higher value means it appends.
     */
    private int page = 1;
    /**
     * Value read from the arguments and used as the list's bottom padding; setPadding treats it as
     * pixels.
     */
    private int height;
    /**
     * The default is overwritten by the argument in onCreateView and later by events.
     */
    private boolean isFootBar = true;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so this happens once per fragment
        // instance, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_live, null);
        // MainActivity 传入底部导航栏高度和直播类型
        height = getArguments().getInt("height");
        // getArguments() must not be null, or the line above throws. A missing key gives 0 for
        // height and false here, which means the game type.
        isFootBar = getArguments().getBoolean("isFootBar");
        // Must run after both arguments are read, because initView pads the list with height and
        // sets the title from isFootBar.
        initView(rootView);
        showStatusBar();
        setListener();
        // The dialog is opened here, not in onBefore, which does not show it; onAfter or onError
        // closes it.
        loadingDialogUtil.showLoading(context);
        requestData();
        return rootView;
    }

    private void initView(View view) {
        tvStatusBar = view.findViewById(R.id.tv_statusbar_main);
        tvTitle = view.findViewById(R.id.tv_title);
        refreshLayout = view.findViewById(R.id.refreshlayout);
        recy = view.findViewById(R.id.recy_live);
        llEmpty = view.findViewById(R.id.ll_empty);
        // 列表底部留出底部导航栏的高度
        recy.setPadding(0, 0, 0, height);
        // With clipToPadding false, items scroll into the bottom padded area instead of being cut
        // off at its edge.
        recy.setClipToPadding(false);
        mDatas = new ArrayList<>();
        // Two columns per row.
        recy.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new LiveAdapter(context, mDatas);
        recy.setAdapter(adapter);
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText(isFootBar ? "足球直播" : "游戏直播");
    }

    private void showStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tvStatusBar.getLayoutParams();
            linearParams.height = BarUtils.getStatusBarHeight(context);
            tvStatusBar.setLayoutParams(linearParams);
        } else {
            tvStatusBar.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // A zero finish duration ends the refresh animations at once; the header also shows the
        // last refresh time.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset before the request so the response clears the old items and finishRefresh
                // stops the header.
                page = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request, so the callback sees the page it asked for. For
                // example, from 1 the request sends page 2 and the response appends its items.
                page++;
                requestData();
            }
        });
    }

    /**
     * 侧滑菜单选了足球或游戏：从第一页重新请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateLiveFragmentStatus event) {
        isFootBar = event.isFootBar();
        showTitle();
        // Page is reset so the response for the new type replaces the old items instead of
        // appending. The dialog is shown here since this path does not go through onCreateView.
        page = 1;
        loadingDialogUtil.showLoading(context);
        requestData();
    }

    private void requestData() {
        // The body is JSON with two string values, e.g. type "1" and page "2" for the second
        // football page; a HashMap does not fix the key order.
        Map<String, String> params = new HashMap<>();
        // type 1 足球 2 游戏
        params.put("type", isFootBar ? "1" : "2");
        params.put("page", page + "");
        OkHttpUtils.postString()
                .url(API.LIVE_LIST)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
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
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        finishRefresh();
                        // The empty view reflects what is already in the list, so a failed refresh
                        // keeps the old items visible and the empty layout hidden.
                        showEmptyView(mDatas.size() > 0);
                        ToastUtil.ShowToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Called first so the refresh or load-more animation stops even if parsing
                        // throws below.
                        finishRefresh();
                        try {
                            if (response != null && response.length() > 0) {
                                LiveMainBean liveMainBean = new Gson().fromJson(response, LiveMainBean.class);
                                // Decided by the current page field: 1 clears the list before
                                // adding, and any higher page appends to it.
                                if (page == 1) {
                                    mDatas.clear();
                                }
                                // A response without a list makes addAll throw
                                // NullPointerException. The catch only prints it, and the list
                                // stays as it was, already cleared if page was 1.
                                mDatas.addAll(liveMainBean.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, an empty body or a parse failure alike, so the empty
                        // layout always matches the list.
                        showEmptyView(mDatas.size() > 0);
                    }
                });
    }

    private void finishRefresh() {
        // Decided by page: 1 stops the refresh header, and any higher value stops the load-more
        // footer.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * true 有数据，隐藏空布局
     */
    private void showEmptyView(boolean hasData) {
        llEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard means unregister runs only if this fragment is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
