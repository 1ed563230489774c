/*
 * Shows the signed-in user's match schedule as a paged, pull-to-refresh list grouped under month
 * headers. init wires the refresh layout, the RecyclerView and the adapter over matchDataBeans.
 * lazyLoad sends the first request and then attaches the refresh and load-more listeners. Every
 * load goes through requestMomentMatchData, which posts the current page and, on success, replaces
 * the list for page 1 or appends to it otherwise. The page field is the shared cursor: refresh and
 * UpdateAddMatchSuccessEvent reset it to 1, load-more advances it, and a failed request steps it
 * back.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.minerel.android.activity.MomentsActivity;
import com.minerel.android.adapter.MomentMatchAdapter;
import com.minerel.android.bean.MomentsMatchBean;
import com.minerel.android.events.UpdateAddMatchSuccessEvent;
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
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsMatchesFragment extends LazyloadFragment {

    private static final String TAG = MomentsMatchesFragment.class.getName();
    private SmartRefreshLayout refreshLayout;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private MomentMatchAdapter matchAdapter;
    /**
     * Passed to the adapter in init and changed in place before each notifyDataSetChanged; it
     * mixes month header items with match items, so its size counts headers too.
     */
    private List<MomentsMatchBean.DataBean> matchDataBeans;
    /**
     * Page cursor sent to the server, starting at 1; page 1 replaces the list and any higher page
     * appends to it.
     */
    private int page = 1;
    private LinearLayout llEmpty;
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
     * Either onAttach overload ends here, and running it twice just stores the same host again;
     * the host must be a MomentsActivity or the cast throws ClassCastException.
     */
    private void onAttachContext(Context activity) {
        mainActivity = (MomentsActivity) activity;
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so events arrive for the fragment's
        // whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it changes page and starts a request whose callbacks update
     * views; resetting to page 1 rebuilds the list instead of appending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAddMatchSuccessEvent event) {
        page = 1;
        requestMomentMatchData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_moments_matches;
    }

    @Override
    protected void init() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_moment_match);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // A fresh list and page 1 on each init, so a rebuilt view starts empty.
        matchDataBeans = new ArrayList<>();
        page = 1;

        // A finish duration of 0 lets the header and footer drop their finished state at once when
        // the callbacks call finishRefresh or finishLoadMore.
        refreshLayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        matchAdapter = new MomentMatchAdapter(context, matchDataBeans);
        matchAdapter.setHasStableIds(true);
        recyclerView.setAdapter(matchAdapter);
    }

    @Override
    protected void lazyLoad() {
        // The dialog opened here is closed in the request's onError or onAfter.
        loadingDialogUtil.showLoading(context);
        requestMomentMatchData();
        // Listeners are attached only after the first request is sent, so pulls start doing work
        // only once the initial load is under way.
        setListener();

    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestMomentMatchData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page moves forward before the request, and onError moves it back if the
                // request fails.
                page++;
                // If a load-more fails, the example below applies: after a failed load of page 3,
                // onError puts page back to 2, and the next pull asks for 3 again.
                requestMomentMatchData();
            }
        });
    }


    private void requestMomentMatchData() {
        // NetUtil.checkUserLogin decides; on false nothing is sent and no callback runs.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }

        String authorization = "Bearer " + UserLoginManager.getInstance(context).getUserToken();

        Map<String, String> params = new HashMap<>();
        // The page is sent as a string, so page 3 becomes the body {"page":"3"}.
        params.put("page", page + "");

        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Anchor/anchor_schedule")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        // The page decides which indicator to close: 1 means a first load or
                        // pull-to-refresh, and anything above 1 means a load-more.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        Log.e(TAG, "onError: " + e.getMessage());
                        try {
                            // The exception message is read as a JSON object with code and msg; a
                            // message that is not JSON goes to the catch below, and only the page
                            // rollback runs.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // For 400 or 401, NetUtil.getNewTokenOr2LoginActivity gets the call;
                            // when it returns true, the same page is requested again and the early
                            // return skips the rollback. When it returns false, no toast is shown.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    requestMomentMatchData();
                                    return;
                                }
                            } else {
                                msg = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Only a load-more is undone; page 1 is never lowered.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The list is cleared before parsing, so a page-1 response that then
                            // fails to parse leaves the list empty.
                            if (page == 1) {
                                matchDataBeans.clear();
                                matchAdapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            MomentsMatchBean momentsMatchBean = new Gson().fromJson(response, MomentsMatchBean.class);
                            List<MomentsMatchBean.DataBean> list = momentsMatchBean.getData();

                            // Distinct months of the matches, in sorted order
                            Set<String> set = new TreeSet<>();

                            // The TreeSet drops repeated months and iterates the month keys from
                            // CommomUtils.getTimeyyyyMM in ascending string order; a null data
                            // list throws here and goes to the catch.
                            for (int i = 0; i < list.size(); i++) {
                                set.add(CommomUtils.getTimeyyyyMM(list.get(i).getBegin_time()));
                            }

                            // Each month gets a header item followed by its matches
                            for (String value : set) {

                                Log.e(TAG, "onResponse  value  : " + value);

                                // Header items come only from this response, so after a load-more
                                // a month already on screen gets another header before its new
                                // items.
                                MomentsMatchBean.DataBean headBean = new MomentsMatchBean.DataBean();
                                headBean.setTimeHead(true);
                                headBean.setTimeHeadText(value);
                                matchDataBeans.add(headBean);

                                // A full pass over the page for each month keeps items in server
                                // order within their month. For example, items a (month M2), b
                                // (M1) and c (M2) give: header M1, b, header M2, a, c.
                                for (int i = 0; i < list.size(); i++) {
                                    MomentsMatchBean.DataBean matchBean = list.get(i);
                                    if (value.equals(CommomUtils.getTimeyyyyMM(list.get(i).getBegin_time()))) {
                                        matchDataBeans.add(matchBean);
                                    }
                                }

                            }

                            // Headers count, so the size is 0 only when page 1 returned no
                            // matches; an empty later page leaves the earlier rows in place.
                            if (matchDataBeans.size() == 0) {
                                showEmptyView(false);
                            } else {
                                showEmptyView(true);
                                matchAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "onResponsess: " + e.getMessage());
                            e.printStackTrace();
                            // On any parse or data error, the list keeps what it already holds,
                            // and the empty view follows its size.
                            showEmptyView(matchDataBeans.size() > 0);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the dialog opened in lazyLoad once the request completes; onError
                        // also closes it.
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
     * true hides the empty layout, false shows it.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }


}
