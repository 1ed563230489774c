/*
 * Shows a team's players grouped by position in one flat list, with a header row before each
 * group. init builds the adapter over mDatas, and lazyLoad posts the team id. The response
 * callback turns each key of the returned JSON object into a header row followed by that group's
 * players, then notifies the adapter. The loading dialog opens in onBefore and closes in onAfter
 * or onError, and the empty view is shown when no rows were added.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.TeamInfoActivity;
import com.minerel.android.adapter.TeamGroupsAdapter;
import com.minerel.android.bean.TeamContestBean;
import com.minerel.android.bean.TeamGroupBean;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

public class TeamGroupsFragment extends LazyloadFragment {


    private static final String TAG = TeamGroupsFragment.class.getName();
    private TeamInfoActivity activity;
    private RecyclerView recy;
    private Context context;
    private RelativeLayout rlEmptyRoot;
    private TeamGroupsAdapter adapter;
    /**
     * Flat adapter list mixing header rows made by generateHeadText with player rows, in the order
     * the groups are read from the response.
     */
    private List<TeamGroupBean> mDatas;

    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private List<TeamContestBean.DataBean> allDatas;
    /**
     * Team id, read from the "name" argument set by newInstance.
     */
    private String teamId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a TeamInfoActivity.
        onAttachContext((TeamInfoActivity) activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }


    /**
     * The value passed as name is stored under "name", and init uses it as the team id for the
     * request.
     */
    public static TeamGroupsFragment newInstance(String name) {
        TeamGroupsFragment fragment = new TeamGroupsFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_team_group;
    }

    @Override
    protected void init() {

        teamId = getArguments().getString("name");


        recy = rootView.findViewById(R.id.recy_team_groups);
        rlEmptyRoot = rootView.findViewById(R.id.rl_emptyview);

        mDatas = new LinkedList<>();
        allDatas = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stops the list from taking part in nested scrolling with an enclosing scrolling parent.
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(layoutManager);


        adapter = new TeamGroupsAdapter(context, mDatas);
        adapter.setHasStableIds(true);
        ((SimpleItemAnimator) recy.getItemAnimator()).setSupportsChangeAnimations(false);
        recy.setAdapter(adapter);

        setListener();
    }

    @Override
    protected void lazyLoad() {
        requestData();
    }


    /**
     * 请求球队队员信息
     */
    private void requestData() {


        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("team_id", "" + teamId);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(paramsMap);


        OkHttpUtils.postString().url("https://api.example/app/Team/team_player")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonStr)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(context);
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

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            if (response != null) {
                                if (response.length() > 0) {

                                    // A bare empty array means there are no players; it is checked
                                    // first because the JSONObject parse below throws on text that
                                    // does not start with an object.
                                    if ("[]".equals(response)) {
                                        showEmptyView(false);
                                        return;
                                    }

                                    // 每个键是一个位置分组，值是该位置的队员列表
                                    JSONObject json = new JSONObject(response);
                                    Iterator it = json.keys();

                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        // optString returns the group's array as JSON text, which
                                        // generateListsData parses again with Gson.
                                        String jsonArray = json.optString(key);
                                        generateListsData(jsonArray, key);
                                    }


                                    // If a group fails to parse, control jumps to the catch, which
                                    // skips this notify and the empty-view update, although rows
                                    // already added stay in mDatas.
                                    adapter.notifyDataSetChanged();

                                    if (mDatas.size() > 0) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onResposssnse: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds the header first and then the players, so each group renders as its header followed by
     * its members; for example, key "1" with two players adds three rows.
     */
    private void generateListsData(String jsonArray, String headKey) {
        generateHeadText(headKey);
        List<TeamGroupBean> dataBeanList = new Gson().fromJson(jsonArray, new TypeToken<List<TeamGroupBean>>() {
        }.getType());

        mDatas.addAll(dataBeanList);
    }

    /**
     * Maps position keys "0" to "4" to the head coach, goalkeeper, forward, midfield and defender
     * titles; any other key still adds a header row, with empty text.
     */
    private void generateHeadText(String headKey) {
        String headText = "";
        if ("0".equals(headKey)) {
            headText = "主教练";
        } else if ("1".equals(headKey)) {
            headText = "守门员";
        } else if ("2".equals(headKey)) {
            headText = "前锋";
        } else if ("3".equals(headKey)) {
            headText = "中场";
        } else if ("4".equals(headKey)) {
            headText = "后卫";
        }

        TeamGroupBean headBean = new TeamGroupBean();
        headBean.setHead(true);
        headBean.setHeadText(headText);
        mDatas.add(headBean);
    }

    /**
     * Passing true hides the empty layout; false shows it.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            rlEmptyRoot.setVisibility(View.GONE);
        } else {
            rlEmptyRoot.setVisibility(View.VISIBLE);
        }
    }


    private void setListener() {
    }

    private void tabChoose(int i) {

    }
}
