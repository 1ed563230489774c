/*
 * Shows forum categories as an always-expanded list under pull-to-refresh, filled from one POST
 * request whose JSON reply is parsed with Gson. onCreateView finds the views, sends the request
 * and wires the listeners. The response callback rebuilds the shared catBeanList, puts a new
 * adapter on the list and expands every group. showEmptyView then switches between the list and
 * the empty panel, and the network error and parse failure paths also end in it.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.adapter.MyExtendableListViewAdapter;
import com.minerel.android.bean.AiBaCircleBean;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class CircleFragment extends SkinBaseFragment {
    private Context context;
    private MainActivity mainActivity;
    private SmartRefreshLayout refreshLayout;
    private ExpandableListView expandableListView;
    /**
     * Groups shown by the list. The callbacks clear and refill this one instance, and after a
     * parsed response its first element is the hot group built locally.
     */
    private List<AiBaCircleBean.CatsBean> catBeanList;
    private RelativeLayout rlEmptyRoot;
    private static final String TAG = CircleFragment.class.getName();
    /**
     * Null until the first good response, which is why onRefresh checks it. Each response replaces
     * it with a new adapter.
     */
    private MyExtendableListViewAdapter myExtendableListViewAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    /**
     * The host must be a MainActivity, or the cast throws. mainActivity is set only here and is
     * the context passed to the refresh header and footer.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied. initView must run before requestData, because the callbacks use
        // expandableListView and rlEmptyRoot.
        View view = inflater.inflate(R.layout.frag_circle, null);
        initView(view);
        requestData();
        setListener();
        return view;
    }

    private void setListener() {
        // Only pull-down refresh is used, so the footer is set but never shown.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is emptied before the new request returns, and the adapter is told, so
                // the view briefly shows no groups; onResponse clears it again before refilling.
                catBeanList.clear();
                if (myExtendableListViewAdapter != null) {
                    myExtendableListViewAdapter.notifyDataSetChanged();
                }
                requestData();
                // This runs right after the request is sent, so the header closes without waiting
                // for the reply.
                refreshLayout.finishRefresh();
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consume the click so groups stay expanded
                return true;
            }
        });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshlayout);
        rlEmptyRoot = view.findViewById(R.id.rl_emptyview);
        catBeanList = new LinkedList<>();
        // A finish duration of 0 closes the header as soon as finishRefresh is called.
        refreshLayout.setRefreshHeader(new ClassicsHeader(mainActivity).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mainActivity).setFinishDuration(0));
        expandableListView = view.findViewById(R.id.expend_list);
    }

    private void requestData() {
        // The body is an empty string, so the server gets no parameters.
        OkHttpUtils.postString().url("https://app.matchday.example/app/Forum/getlist").
                mediaType(MediaType.parse("application/json; charset=utf-8")).
                content("").build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e(TAG, "onError: " + e.toString());
                // A network failure hides the list and shows the empty panel.
                showEmptyView(false);
            }

            @Override
            public void onBefore(Request request, int i) {
                super.onBefore(request, i);
            }

            @Override
            public void onAfter(int i) {
                super.onAfter(i);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    // A null or empty body changes nothing. After a pull-to-refresh the list stays
                    // cleared but visible.
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        AiBaCircleBean bean = new Gson().fromJson(response, AiBaCircleBean.class);
                        List<AiBaCircleBean.HotBean> hotBeanList = bean.getHot();
                        List<AiBaCircleBean.CatsBean> catBeanListNet = bean.getCats();
                        // A group made here, not sent by the server. It has a fixed label and
                        // holds the hot entries, and it is placed ahead of the server's
                        // categories.
                        AiBaCircleBean.CatsBean hotType = new AiBaCircleBean.CatsBean();
                        hotType.setCat_name("热门");
                        hotType.setContent(hotBeanList);
                        catBeanList.clear();
                        catBeanList.add(hotType);
                        catBeanList.addAll(catBeanListNet);
                        // A new adapter is made on each reply. Setting it resets the groups, so
                        // they are expanded again below.
                        myExtendableListViewAdapter = new MyExtendableListViewAdapter(catBeanList);
                        expandableListView.setAdapter(myExtendableListViewAdapter);
                        // One expandGroup call per group. For example, the hot group plus 4
                        // categories gives 5 calls, for indices 0 to 4.
                        for (int j = 0; j < catBeanList.size(); j++) {
                            expandableListView.expandGroup(j);
                        }
                        if (catBeanList.size() == 0) {
                            showEmptyView(false);
                        } else {
                            showEmptyView(true);
                        }
                    }
                } catch (Exception e) {
                    // Also reached when Gson yields a null bean or getCats() is null, because
                    // addAll(null) throws a NullPointerException.
                    showEmptyView(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * true shows the list and hides the empty panel; false does the reverse.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            rlEmptyRoot.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        } else {
            rlEmptyRoot.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
    }
}
