/*
 * Shows a team's match schedule grouped by month in one flat list, with a month header row before
 * the matches that begin in that month. init builds the adapter over allDatas, and lazyLoad posts
 * the team id. The response callback parses the matches, collects their month labels and builds
 * the grouped rows before notifying the adapter. The loading dialog opens in onBefore and closes
 * in onAfter or onError, and the empty view appears when the grouped list is empty.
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
import com.minerel.android.R;
import com.minerel.android.activity.TeamInfoActivity;
import com.minerel.android.adapter.TeamContestAdapter;
import com.minerel.android.bean.TeamContestBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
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

public class TeamScheduleFragment extends LazyloadFragment {


    private static final String TAG = TeamScheduleFragment.class.getName();
    private TeamInfoActivity activity;
    private RecyclerView recy;
    private Context context;
    private RelativeLayout rlEmptyRoot;
    private TeamContestAdapter adapter;

    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Adapter list mixing month header rows (timeHead set) with match rows; this same instance is
     * given to TeamContestAdapter, so it is filled in place.
     */
    private List<TeamContestBean.DataBean> allDatas;
    /**
     * Team id, read from the "name" argument set by newInstance.
     */
    private String teamId;
    private RecyclerView recyJifen;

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
    public static TeamScheduleFragment newInstance(String name) {
        TeamScheduleFragment fragment = new TeamScheduleFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_team_schedule;
    }

    @Override
    protected void init() {

        teamId = getArguments().getString("name");


        recy = rootView.findViewById(R.id.recy_team_schedule);
        rlEmptyRoot = rootView.findViewById(R.id.rl_emptyview);

        allDatas = new ArrayList<>();

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // Stops the list from taking part in nested scrolling with an enclosing scrolling parent.
        recy.setNestedScrollingEnabled(false);

        recy.setLayoutManager(layoutManager);

        adapter = new TeamContestAdapter(context, allDatas);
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
     * 请求球队赛程信息
     */
    private void requestData() {


        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("team_id", "" + teamId);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(paramsMap);


        OkHttpUtils.postString().url("https://api.example/app/Team/team_schedule")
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

                        Log.e(TAG, "onResponse: " + response);

                        try {
                            if (response != null) {
                                if (response.length() > 0) {

                                    // Malformed JSON or a missing data list throws here or at the
                                    // size call below and is caught, leaving the adapter without a
                                    // notify.
                                    TeamContestBean teamContestBean = new Gson().fromJson(response, TeamContestBean.class);
                                    List<TeamContestBean.DataBean> dataBeanList = teamContestBean.getData();

                                    // 按月份分组，每组前插入一个月份标题项
                                    Set<String> dateHeads = new TreeSet<>();
                                    for (int i = 0; i < dataBeanList.size(); i++) {
                                        // begin_time is turned into text and formatted by
                                        // CommomUtils.getStanrderTime with a year-month pattern,
                                        // so matches in the same month share one label.
                                        String stanrderTime = CommomUtils.getStanrderTime(dataBeanList.get(i).getBegin_time() + "", "yyyy年MM月");
                                        dateHeads.add(stanrderTime);
                                    }

                                    // For each label, a header is added and then every match with
                                    // that label, in response order. For example, matches labelled
                                    // March, January, March give: January header, second match,
                                    // March header, first match, third match, which is five rows.
                                    // All matches are rescanned for each label.
                                    for (String dateHead : dateHeads) {
                                        TeamContestBean.DataBean tempData = new TeamContestBean.DataBean();
                                        tempData.setTimeHead(true);
                                        tempData.setTimeHeadText(dateHead);
                                        allDatas.add(tempData);
                                        for (int i = 0; i < dataBeanList.size(); i++) {
                                            TeamContestBean.DataBean dataBean = dataBeanList.get(i);
                                            String stanrderTime = CommomUtils.getStanrderTime(dataBeanList.get(i).getBegin_time() + "", "yyyy年MM月");
                                            if (dateHead.equals(stanrderTime)) {
                                                allDatas.add(dataBean);
                                            }

                                        }
                                    }

                                    adapter.notifyDataSetChanged();

                                    // Each match brings at least its month header, so the empty
                                    // view shows only when the response holds no matches.
                                    if (allDatas.size() > 0) {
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
}
