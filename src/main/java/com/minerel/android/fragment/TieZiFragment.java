/*
 * Loads the forum home screen into two lists: a horizontal row of recommended posts and a vertical
 * list of hot topics. onCreateView registers with EventBus, builds both lists and sends the first
 * request while a loading dialog shows. Pull-to-refresh, load-more and an UpdateUserIdEvent all go
 * back through requestData, which posts the user id from UserLoginManager and the current page.
 * Each response replaces the recommended row, while the hot topics are replaced on page 1 and
 * appended on later pages. The empty view depends on the hot-topic list alone.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.minerel.android.adapter.AiBaHotRecomAdapter;
import com.minerel.android.adapter.AiBaHotTopicAdapter;
import com.minerel.android.bean.AiBaHomeInfo;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 爱+爱巴黎 帖子
 */

public class TieZiFragment extends SkinBaseFragment {

    /**
     * Set in onAttach and used only for the loading dialog; the views and adapters are built with
     * mainActivity.
     */
    private Context context;
    /**
     * Recommended posts, cleared and refilled by every successful response whatever the page.
     */
    private ArrayList<AiBaHomeInfo.RecommnedBean> mDatas;
    private AiBaHotRecomAdapter mAdapter;
    /**
     * Hot topics, which grow page by page and are cleared only when a page-1 response arrives.
     */
    private ArrayList<AiBaHomeInfo.HotBean.DataBean> mHotDatas;
    private AiBaHotTopicAdapter mHotAdapter;
    private final String TAG = "TieZiFragment";
    private String userId;
    private MainActivity mainActivity;
    /**
     * The hot-topic page to request; 1 marks a first load or refresh, and the callbacks use it to
     * choose finishRefresh and whether to clear the hot list.
     */
    private int page = 1;
    private LinearLayout llEmpty;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);

    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity, and any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tiezi, null);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before requestData and setListener, because both use refreshLayout and
        // the adapters it creates.
        initView(view);
        requestData();
        setListener();
        return view;
    }

    private void setListener() {
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //重置page
                page = 1;
                // Neither list is emptied here; the page-1 response clears and refills them when
                // it arrives, so old rows stay visible until then.
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                page++;
                // For example, page goes from 1 to 2; only the hot-topic list grows with it,
                // because the recommended row is replaced on every page.
                requestData();
            }
        });
    }

    private void initView(View view) {
        mDatas = new ArrayList<>();
        mHotDatas = new ArrayList<>();
        llEmpty = view.findViewById(R.id.ll_empty);
        refreshLayout = view.findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mainActivity).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mainActivity).setFinishDuration(0));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(mainActivity);
        manager.setOrientation(FullyLinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new AiBaHotRecomAdapter(mainActivity, mDatas);
        recyclerView.setAdapter(mAdapter);
        RecyclerView recyHot = view.findViewById(R.id.recy_hot);
        FullyLinearLayoutManager hotManager = new FullyLinearLayoutManager(mainActivity);
        hotManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyHot.setNestedScrollingEnabled(false);
        recyHot.setHasFixedSize(true);
        recyHot.setLayoutManager(hotManager);
        mHotAdapter = new AiBaHotTopicAdapter(mainActivity,mHotDatas);
        recyHot.setAdapter(mHotAdapter);
        // Shown once for each created view and closed by onError or onAfter of the first request;
        // later refreshes run without it.
        loadingDialogUtil.showLoading(context);
    }

    /**
     * 获取 首页 数据
     */
    private void requestData() {
        // The id is read from UserLoginManager on every call, so each request sends whoever is
        // logged in at that moment.
        userId = UserLoginManager.getInstance(getActivity()).getUserId();
        Log.e(TAG, "requestData  userId : "+userId );
        HashMap<String, String> params = new HashMap<>();
        // Both values go in as strings, e.g. user 42 on page 3 posts {"user_id":"42","page":"3"}.
        params.put("user_id",userId);
        params.put("page", page + "");
        OkHttpUtils
                .postString()
                .url("https://app.sport-api.example/app/Forum/getindex")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        Log.e(TAG, "onError: " + e.toString());
                        //关闭刷新，加载更多失败时下次仍请求同一页
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            // For example, a failed request for page 3 drops page back to 2, so
                            // the next load-more asks for 3 again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs once the request has ended, so the dialog shown in initView also
                        // closes after a successful response.
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (null != response && response.length() > 0) {
                            try {
                                AiBaHomeInfo aiBaHomeInfo = new Gson().fromJson(response, AiBaHomeInfo.class);
                                //解析推荐数据
                                List<AiBaHomeInfo.RecommnedBean> mRecomend = aiBaHomeInfo.getRecommned();
                                // Replaced rather than appended on every page, so a load-more
                                // redraws the recommended row with whatever that page returns.
                                mDatas.clear();
                                mDatas.addAll(mRecomend);
                                mAdapter.notifyDataSetChanged();
                                //解析热门讨论数据
                                List<AiBaHomeInfo.HotBean.DataBean> mHotData = aiBaHomeInfo.getHot().getData();
                                // On page 1 the hot list is replaced: after a refresh with three
                                // pages loaded, the old rows go and only page 1's remain. A page 2
                                // response adds below them.
                                if (page == 1) {
                                    mHotDatas.clear();
                                }
                                mHotDatas.addAll(mHotData);
                                mHotAdapter.notifyDataSetChanged();
                                // Only the hot topics count here, so a response with recommended
                                // posts but no hot topics still shows the empty view.
                                if (mHotDatas.size() > 0) {
                                    llEmpty.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                                //关闭刷新
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            } catch (Exception e) {
                                // A parse failure, a null recommended list or a missing hot block
                                // lands here, and steps already done, such as replacing the
                                // recommended row, are kept.
                                Log.e(TAG, "onResponse: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 接收更新数据的Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateRightData(UpdateUserIdEvent event) {
        // Runs on the main thread so it can touch the adapters. The event's id is stored, but
        // requestData reads userId again from UserLoginManager before sending; restarting at page
        // 1 makes the response replace the hot list.
        userId = event.getUserId();
        page = 1;
        requestData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the check covers a fragment whose view was
        // never created and so never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
