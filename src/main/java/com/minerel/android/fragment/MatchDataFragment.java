/*
 * Shows one match's analysis page: the team headers, each team's goals split into six time
 * buckets, injury lists, head-to-head history, each team's recent matches, and a home/draw/away
 * support poll. newInstance packs the match fields into arguments. initView reads them back,
 * creates the backing lists and binds them to five RecyclerView adapters. init then fills the
 * headers and starts two requests, whose callbacks parse JSON into those lists and refresh the
 * adapters. Parsed history and recent lists are also copied into temp lists, so the toggle buttons
 * handled in onClick can filter them and later restore them. A support click posts a vote with a
 * bearer token and then refetches the poll to redraw it.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.minerel.android.R;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.adapter.MatchDataHistoryAdapter;
import com.minerel.android.adapter.MatchDataHurtTeamAdapter;
import com.minerel.android.bean.MatchDataHistoryBean;
import com.minerel.android.bean.MatchDataInjuryBean;
import com.minerel.android.bean.MatchDataScoreBean;
import com.minerel.android.bean.MatchGuessBean;
import com.minerel.android.util.Constants;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks as the View.OnClickListener for the three vote buttons and the three
 * filter toggles, which setListener registers.
 */
public class MatchDataFragment extends LazyloadFragment implements View.OnClickListener {
    private static final String TAG = MatchDataFragment.class.getName();
    private static final String NO_ACTION = "";
    /**
     * Sent as team_id when voting for a team, and compared with the poll's sftp value to decide
     * which button reads "已支持".
     */
    private String teamId1;
    private String teamId2;
    /**
     * initView overwrites these with the argument values. The filters compare each parsed entry's
     * team names against them.
     */
    private String team1_name = "";
    private String team2_name= "";
    /**
     * Image addresses passed straight to GlideUtil for the four header and section avatars.
     */
    private String team1_img = "";
    private String team2_img = "";
    /**
     * Compared with Constants.MATCH_8_FINISH in postLikeAction to refuse votes on a finished
     * match.
     */
    private String status;
    private TextView tvGuessCount;
    private TextView tvWinPercent;
    private TextView tvCentPercent;
    private TextView tvKePercent;
    private ProgressBar pbWin;
    private ProgressBar pbCenter;
    private ProgressBar pbRight;
    private TextView tvLeftLike;
    private TextView tvCenterLike;
    private TextView tvRightLike;
    private LinearLayout llLeftLike;
    private LinearLayout llRightLike;
    private LinearLayout llCenterLike;
    private TextView tvTeam1HurtName;
    private TextView tvTeam2HurtName;
    private TextView tvFenbuTeam1Name;
    private TextView tvFenbuTeam2Name;
    private RecyclerView recyHistoryFirst;
    private TextView tvSameHome;
    private TextView tvSameHomeAway;
    private TextView tvSameMatch;
    /**
     * Built in initRecyView with historyBeanList. doSameHomeAwayHistory rewrites that list in
     * place and then notifies this adapter.
     */
    private MatchDataHistoryAdapter adapterHistory;
    /**
     * Head-to-head rows on screen. Parsing fills it, a "无" placeholder pads it when empty, and the
     * same-home-away toggle replaces its contents.
     */
    private List<MatchDataHistoryBean> historyBeanList;
    private RecyclerView recyRecentTeam1;
    private TextView tvTeam1RecentName;
    private ImageView ivTeam1Recent;
    /**
     * Shows the home team's recent matches. It starts on recentBean1List, and the recent filters
     * later hand it other lists through setData.
     */
    private MatchDataHistoryAdapter adapterRecentTeam1;
    private List<MatchDataHistoryBean> recentBean1List;
    private ImageView ivTeam1TopHead;
    private ImageView ivTeam2TopHead;
    private ImageView ivHurtTeam1Head;
    private ImageView ivHurtTeam2Head;
    private TextView tvScoreCount;
    private TextView tvTeam1Score1;
    private TextView tvTeam1Score2;
    private TextView tvTeam1Score3;
    private TextView tvTeam1Score4;
    private TextView tvTeam1Score5;
    private TextView tvTeam1Score6;
    private TextView tvTeam2ScoreCount;
    private TextView tvTeam2Score1;
    private TextView tvTeam2Score2;
    private TextView tvTeam2Score3;
    private TextView tvTeam2Score4;
    private TextView tvTeam2Score5;
    private TextView tvTeam2Score6;
    private RecyclerView lvTeam1;
    private MatchDataHurtTeamAdapter adapterTeam1;
    /**
     * Injury rows for each side. When a side has none, or parsing fails, it holds a single
     * placeholder row named "暂无伤员" with hasEmpty set.
     */
    private List<MatchDataInjuryBean.InjuryBean> injuryTeam1;
    private RecyclerView lvTeam2;
    private MatchDataHurtTeamAdapter adapterTeam2;
    private List<MatchDataInjuryBean.InjuryBean> injuryTeam2;
    /**
     * One entry per goal time bucket, parsed from goal_distribution. The show methods read the
     * first six entries.
     */
    private List<MatchDataScoreBean> scoreBeanList;
    private List<MatchDataScoreBean> scoreKeBeanList;
    private TextView tvTeam2RecentName;
    private ImageView ivTeam2Recent;
    private RecyclerView recyRecentTeam2;
    private MatchDataHistoryAdapter adapterRecentTeam2;
    private List<MatchDataHistoryBean> recentBean2List;
    /**
     * Scratch list rebuilt on every head-to-head filter pass before being copied into
     * historyBeanList.
     */
    private List<MatchDataHistoryBean> selectHistoryBeanList;
    /**
     * Unpadded copy of the parsed head-to-head entries. Filtering and restoring always start from
     * here, so a filter never works on an already filtered list.
     */
    private List<MatchDataHistoryBean> tempHistoryBeanList;
    /**
     * Results of the "same home and away" filter alone, one list per team.
     */
    private List<MatchDataHistoryBean> selectRecentTeam1BeanList;
    private List<MatchDataHistoryBean> selectRecentTeam2BeanList;
    /**
     * Results of the "same competition" filter, alone or combined with same home and away. Both of
     * those paths clear and refill these lists.
     */
    private List<MatchDataHistoryBean> selectRecentTeam1MatchBeanList;
    private List<MatchDataHistoryBean> selectRecentTeam2MatchBeanList;
    /**
     * Full recent-match lists for each team, copied before any "无" padding. Every recent filter
     * reads from these.
     */
    private List<MatchDataHistoryBean> tempRecentBean1List;
    private List<MatchDataHistoryBean> tempRecentBean2List;
    /**
     * On/off state of the head-to-head toggle. Each click flips it, then it drives both the
     * styling and the filtering.
     */
    private boolean clickSameHomeAwayHistory;
    /**
     * Competition name of this match. The same-competition filters compare it with each entry's
     * match name.
     */
    private String contestTypeName = "";
    /**
     * The two recent-match toggles are independent. doSameRecentHomeAwayScore combines them into
     * one of four views.
     */
    private boolean clickSameHomeAction;
    private boolean clickSameMatchAction;
    // 按钮点击状态值
    private final int LIKE_LEFT = 0;
    /**
     * Has the same value as LIKE_LEFT, because postLikeAction's supports_state uses 0 for a vote
     * on either team. The team_id tells the two apart.
     */
    private final int LIKE_RIGHT = 0;
    /**
     * supports_state value for a draw vote, sent with an empty team_id.
     */
    private final int LIKE_CENTER = 1;
    /**
     * Contest id, appended to the analysis URL and sent as contest_id in the poll and vote
     * requests.
     */
    private String cId;
    /**
     * Set on attach. It is used for resources, toasts, Glide, adapters and starting LoginActivity,
     * so the fragment must be attached before initView runs.
     */
    private Context context;
    /**
     * Shared singleton dialog. The poll and vote callbacks show it in onBefore and close it in
     * onAfter, and error callbacks close it as well.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Host activity reference, assigned in both onAttach paths.
     */
    private MatchDetailActivity mainActivity;

    /**
     * Android recreates fragments through a public no-argument constructor, so all inputs travel
     * in the arguments Bundle set by newInstance.
     */
    public MatchDataFragment() {
    }

    /**
     * 获取实例
     *
     * @param cId csId（平台比赛id）
     * @return ：
     */
    public static MatchDataFragment newInstance(String cId,String teamId1,String teamId2,
                                                String team1_name,String team2_name,String team1_img,
                                                String team2_img,String contestTypeName,String status) {
        // Every key written here must match the key initView reads back with
        // getArguments().getString; a mismatch yields null for that field.
        MatchDataFragment fragment = new MatchDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cId", cId);
        bundle.putString("teamId1", teamId1);
        bundle.putString("teamId2", teamId2);
        bundle.putString("team1_name", team1_name);
        bundle.putString("team2_name", team2_name);
        bundle.putString("team1_img", team1_img);
        bundle.putString("team2_img", team2_img);
        bundle.putString("contestTypeName", contestTypeName);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Layout id whose views initView looks up; every id used there must exist in this layout.
     */
    @Override
    protected int setContentView() {
        return R.layout.frag_match_data;
    }

    @Override
    protected void init() {
        // initView has to run first: showTeamInfo writes to the views it finds, and both request
        // callbacks fill the lists and adapters it creates.
        initView(rootView);

        //加载球队信息
        showTeamInfo();

        //得到网络数据
        requestMainData();

        //得到竞猜信息
        requestGuessInfo();
    }


    @Override
    protected void lazyLoad() {
        // Depends on the adapters created in initView. Listeners are attached only here, so vote
        // and filter clicks do nothing before lazyLoad runs.
        adapterTeam1.notifyDataSetChanged();
        adapterTeam2.notifyDataSetChanged();
        adapterHistory.notifyDataSetChanged();
        adapterRecentTeam1.notifyDataSetChanged();
        adapterRecentTeam2.notifyDataSetChanged();
        //设置点击事件
        setListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads go through onAttachContext. If both run for one attach, the second
        // just reassigns the same values.
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        // This overload casts the Activity to MatchDetailActivity before delegating.
        super.onAttach(activity);
        mainActivity = (MatchDetailActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        // The cast requires the host to be MatchDetailActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MatchDetailActivity) context;
        this.context = context;
    }

    public void initView(View view) {
        Log.e(TAG, "initView: ");

        // getArguments() returns a non-null Bundle only when the fragment was built through
        // newInstance, or otherwise had arguments set.
        cId = getArguments().getString("cId");
        teamId1 = getArguments().getString("teamId1");
        teamId2 = getArguments().getString("teamId2");
        team1_name = getArguments().getString("team1_name");
        team2_name = getArguments().getString("team2_name");
        team1_img = getArguments().getString("team1_img");
        team2_img = getArguments().getString("team2_img");
        contestTypeName = getArguments().getString("contestTypeName");
        status = getArguments().getString("status");
        pbWin = (ProgressBar) view.findViewById(R.id.pb_win);
        pbCenter = (ProgressBar) view.findViewById(R.id.pb_center);
        pbRight = (ProgressBar) view.findViewById(R.id.pb_right);
        tvGuessCount = (TextView) view.findViewById(R.id.tv_guess_total);
        tvWinPercent = (TextView) view.findViewById(R.id.tv_win_count);
        tvCentPercent = (TextView) view.findViewById(R.id.tv_center_count);
        tvKePercent = (TextView) view.findViewById(R.id.tv_ke_count);
        tvLeftLike = (TextView) view.findViewById(R.id.tv_like_left);
        tvCenterLike = (TextView) view.findViewById(R.id.tv_like_center);
        tvRightLike = (TextView) view.findViewById(R.id.tv_like_right);
        llLeftLike = (LinearLayout) view.findViewById(R.id.ll_left_like);
        llRightLike = (LinearLayout) view.findViewById(R.id.ll_right_like);
        llCenterLike = (LinearLayout) view.findViewById(R.id.ll_center_like);
        tvTeam1HurtName = (TextView) view.findViewById(R.id.tv_team1_hurt_name);
        tvTeam2HurtName = (TextView) view.findViewById(R.id.tv_team2_hurt_name);
        tvFenbuTeam1Name = (TextView) view.findViewById(R.id.tv_fenbu_team1_name);
        tvFenbuTeam2Name = (TextView) view.findViewById(R.id.tv_fenbu_team2_name);
        ivTeam1TopHead = (ImageView) view.findViewById(R.id.iv_team1_head);
        ivTeam2TopHead = (ImageView) view.findViewById(R.id.iv_team2_head);
        ivHurtTeam1Head = (ImageView) view.findViewById(R.id.iv_hurt_team1);
        ivHurtTeam2Head = (ImageView) view.findViewById(R.id.iv_hurt_team2);
        tvScoreCount = (TextView) view.findViewById(R.id.tv_team_score_count);
        tvTeam1Score1 = (TextView) view.findViewById(R.id.tv_team_score1);
        tvTeam1Score2 = (TextView) view.findViewById(R.id.tv_team_score2);
        tvTeam1Score3 = (TextView) view.findViewById(R.id.tv_team_score3);
        tvTeam1Score4 = (TextView) view.findViewById(R.id.tv_team_score4);
        tvTeam1Score5 = (TextView) view.findViewById(R.id.tv_team_score5);
        tvTeam1Score6 = (TextView) view.findViewById(R.id.tv_team_score6);
        tvTeam2ScoreCount = (TextView) view.findViewById(R.id.tv_team2_score);
        tvTeam2Score1 = (TextView) view.findViewById(R.id.tv_team2_score1);
        tvTeam2Score2 = (TextView) view.findViewById(R.id.tv_team2_score2);
        tvTeam2Score3 = (TextView) view.findViewById(R.id.tv_team2_score3);
        tvTeam2Score4 = (TextView) view.findViewById(R.id.tv_team2_score4);
        tvTeam2Score5 = (TextView) view.findViewById(R.id.tv_team2_score5);
        tvTeam2Score6 = (TextView) view.findViewById(R.id.tv_team2_score6);
        lvTeam1 = (RecyclerView) view.findViewById(R.id.lv_team1);
        lvTeam2 = (RecyclerView) view.findViewById(R.id.lv_team2);
        tvSameHomeAway = (TextView) view.findViewById(R.id.tv_same_home_away);
        recyHistoryFirst = (RecyclerView) view.findViewById(R.id.recy_history_first);
        tvSameHome = (TextView) view.findViewById(R.id.tv_same_home);
        tvSameMatch = (TextView) view.findViewById(R.id.tv_same_match);
        tvTeam1RecentName = (TextView) view.findViewById(R.id.tv_team1_recent_name);
        ivTeam1Recent = (ImageView) view.findViewById(R.id.iv_team1_recent);
        recyRecentTeam1 = (RecyclerView) view.findViewById(R.id.recy_recent_team1);
        tvTeam2RecentName = (TextView) view.findViewById(R.id.tv_team2_recent_name);
        ivTeam2Recent = (ImageView) view.findViewById(R.id.iv_team2_recent);
        recyRecentTeam2 = (RecyclerView) view.findViewById(R.id.recy_recent_team2);

        // The lists must exist before initRecyView, because each adapter is constructed with one
        // of them.
        scoreBeanList = new ArrayList<>();
        scoreKeBeanList = new ArrayList<>();
        injuryTeam1 = new ArrayList<>();
        injuryTeam2 = new ArrayList<>();
        historyBeanList = new ArrayList<>();
        selectHistoryBeanList = new ArrayList<>();
        tempHistoryBeanList = new ArrayList<>();
        selectRecentTeam1BeanList = new ArrayList<>();
        selectRecentTeam2BeanList = new ArrayList<>();
        selectRecentTeam1MatchBeanList = new ArrayList<>();
        selectRecentTeam2MatchBeanList = new ArrayList<>();
        tempRecentBean1List = new ArrayList<>();
        tempRecentBean2List = new ArrayList<>();
        recentBean1List = new ArrayList<>();
        recentBean2List = new ArrayList<>();

        initRecyView();
    }



    /**
     * Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot serve
     * two RecyclerViews. Nested scrolling is switched off on all five lists, and each adapter is
     * bound to the matching list field.
     */
    private void initRecyView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lvTeam1.setNestedScrollingEnabled(false);
        lvTeam1.setLayoutManager(manager);
        adapterTeam1 = new MatchDataHurtTeamAdapter(context, injuryTeam1);
        lvTeam1.setAdapter(adapterTeam1);

        LinearLayoutManager manager1 = new LinearLayoutManager(context);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        lvTeam2.setNestedScrollingEnabled(false);
        lvTeam2.setLayoutManager(manager1);
        adapterTeam2 = new MatchDataHurtTeamAdapter(context, injuryTeam2);
        lvTeam2.setAdapter(adapterTeam2);

        LinearLayoutManager manager2 = new LinearLayoutManager(context);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyHistoryFirst.setNestedScrollingEnabled(false);
        recyHistoryFirst.setLayoutManager(manager2);
        adapterHistory = new MatchDataHistoryAdapter(context, historyBeanList);
        recyHistoryFirst.setAdapter(adapterHistory);

        LinearLayoutManager manager3 = new LinearLayoutManager(context);
        manager3.setOrientation(LinearLayoutManager.VERTICAL);
        recyRecentTeam1.setNestedScrollingEnabled(false);
        recyRecentTeam1.setLayoutManager(manager3);
        adapterRecentTeam1 = new MatchDataHistoryAdapter(context, recentBean1List);
        recyRecentTeam1.setAdapter(adapterRecentTeam1);

        LinearLayoutManager manager4 = new LinearLayoutManager(context);
        manager4.setOrientation(LinearLayoutManager.VERTICAL);
        recyRecentTeam2.setNestedScrollingEnabled(false);
        recyRecentTeam2.setLayoutManager(manager4);
        adapterRecentTeam2 = new MatchDataHistoryAdapter(context, recentBean2List);
        recyRecentTeam2.setAdapter(adapterRecentTeam2);
    }

    private void requestMainData() {
        // The contest id is the last path segment, so a null cId becomes the text "null" in the
        // URL.
        String url = "https://api.matchcenter.example/app/Contest/contest_analysis/" + cId;
        Log.e(TAG, "requestMainData: " + url);
        // The GET response arrives in onResponse as a string. onError only closes the shared
        // dialog, which leaves every list as it was.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse00: " + response);
                        JSONObject object = null;
                        try {
                            // Expected top-level keys are goal_distribution, injury and history,
                            // each holding nested JSON that is parsed again from its string form.
                            object = new JSONObject(response);
                            //清空数据源防止重复添加数据
                            injuryTeam1.clear();
                            injuryTeam2.clear();
                            scoreKeBeanList.clear();
                            scoreBeanList.clear();

                            String goal_distribution = object.optString("goal_distribution");
                            Log.e(TAG, "onResponse11: " + goal_distribution);
                            // parseHomeScoreData and parseKeScoreData catch their own JSON and
                            // index errors, so bad goal data does not stop the injury and history
                            // parsing below.
                            JSONObject goal_object = new JSONObject(goal_distribution);

                            parseHomeScoreData(goal_object);

                            parseKeScoreData(goal_object);

                            String injury = object.optString("injury");
                            // Gson maps the injury section to home and away lists. If it yields
                            // null, the NullPointerException falls to the catch below and
                            // showEmptyTeamInfo runs.
                            MatchDataInjuryBean injuryBean = new Gson().fromJson
                                    (injury, MatchDataInjuryBean.class);
                            List<MatchDataInjuryBean.InjuryBean> hometeam = injuryBean.getHome();
                            List<MatchDataInjuryBean.InjuryBean> awayTeam = injuryBean.getAway();

                            injuryTeam1.addAll(hometeam);
                            injuryTeam2.addAll(awayTeam);

                            //加入已无伤员字段
                            if (hometeam.size() == 0) {
                                MatchDataInjuryBean.InjuryBean injuryBean1 = new MatchDataInjuryBean
                                        .InjuryBean();
                                injuryBean1.setName("暂无伤员");
                                injuryBean1.setHasEmpty(true);
                                injuryTeam1.add(injuryBean1);
                            }
                            if (awayTeam.size() == 0) {
                                MatchDataInjuryBean.InjuryBean injuryBean1 = new MatchDataInjuryBean
                                        .InjuryBean();
                                injuryBean1.setName("暂无伤员");
                                injuryBean1.setHasEmpty(true);
                                injuryTeam2.add(injuryBean1);
                            }

                            // history holds three arrays: vs for head-to-head, home for the home
                            // team's recent matches, and away for the away team's.
                            String history = object.optString("history");
                            JSONObject historyObject = new JSONObject(history);

                            String v1 = historyObject.optString("vs");
                            JSONArray vs_array = new JSONArray(v1);

                            // vs entries go into historyBeanList and tempHistoryBeanList. Bad
                            // entries there are skipped one at a time.
                            parseRecentScore(vs_array);

                            String home = historyObject.optString("home");
                            JSONArray home_array = new JSONArray(home);
                            // Unlike the vs and away arrays, an error in any home entry leaves
                            // this loop for the outer catch, which skips the rest of the parse.
                            for (int j = 0; j < home_array.length(); j++) {
                                // Entry layout: "1" is the match name, "3" the time, and "5" and
                                // "6" are team arrays [name, _, full-time goals, half-time goals].
                                // For example "5":["A",x,2,1] gives team A 2 goals in total and 1
                                // at half time; index 1 is never read.
                                JSONObject arr_obj = new JSONObject(home_array.get(j).toString());
                                String match = arr_obj.optString("1");
                                String team1_array = arr_obj.optString("5");
                                JSONArray team1_arr = new JSONArray(team1_array);
                                String team1_name = team1_arr.get(0).toString();
                                String team1_total = team1_arr.get(2).toString();
                                String team1_bandu = team1_arr.get(3).toString();
                                String team2_array = arr_obj.optString("6");
                                JSONArray team2_arr = new JSONArray(team2_array);
                                String team2_name = team2_arr.get(0).toString();
                                String team2_total = team2_arr.get(2).toString();
                                String team2_bandu = team2_arr.get(3).toString();
                                String time = arr_obj.optString("3");
                                MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
                                historyBean.setMatchName(match);
                                historyBean.setMatchTime(time);
                                historyBean.setMatchTeam1Name(team1_name);
                                historyBean.setMatchTeam2Name(team2_name);
                                historyBean.setMatchTeam1AllScore(team1_total);
                                historyBean.setMatchTeam2AllScore(team2_total);
                                historyBean.setMatchTeam1HalfScore(team1_bandu);
                                historyBean.setMatchTeam2HalfScore(team2_bandu);
                                recentBean1List.add(historyBean);
                            }
                            // The copy is taken before any padding, so the recent filters never
                            // see the "无" placeholder.
                            tempRecentBean1List.addAll(recentBean1List);
                            if(recentBean1List.size()==0){
                                MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
                                emptyBean.setMatchName("无");
                                emptyBean.setHasEmpty(true);
                                recentBean1List.add(emptyBean);
                            }

                            // The away team's recent matches go to recentBean2List through
                            // parseRecentKeScore, which skips bad entries one by one.
                            String away = historyObject.optString("away");
                            JSONArray away_array = new JSONArray(away);
                            parseRecentKeScore(away_array);
                            // All five adapters are notified once, after every list has been
                            // filled.
                            adapterTeam1.notifyDataSetChanged();
                            adapterTeam2.notifyDataSetChanged();
                            adapterHistory.notifyDataSetChanged();
                            adapterRecentTeam1.notifyDataSetChanged();
                            adapterRecentTeam2.notifyDataSetChanged();

                        } catch (JSONException | JsonSyntaxException | NullPointerException e) {
                            Log.e(TAG, "onResponse: 解析出错： "+e.getMessage() );
                            showEmptyTeamInfo();
                            e.printStackTrace();
                        }

                    }


                });
    }

    /**
     * Appends placeholders and never clears. One injury placeholder object is shared by both
     * injury lists, and one "无" history object is shared by three lists. The temp lists are left
     * as they were.
     */
    private void showEmptyTeamInfo() {
        //加入已无伤员字段
        MatchDataInjuryBean.InjuryBean injuryBean1 = new MatchDataInjuryBean
                .InjuryBean();
        injuryBean1.setName("暂无伤员");
        injuryBean1.setHasEmpty(true);
        injuryTeam1.add(injuryBean1);
        injuryTeam2.add(injuryBean1);

        MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
        emptyBean.setMatchName("无");
        emptyBean.setHasEmpty(true);
        historyBeanList.add(emptyBean);
        recentBean1List.add(emptyBean);
        recentBean2List.add(emptyBean);

        adapterHistory.notifyDataSetChanged();
        adapterTeam1.notifyDataSetChanged();
        adapterTeam2.notifyDataSetChanged();
        adapterRecentTeam2.notifyDataSetChanged();
        adapterRecentTeam1.notifyDataSetChanged();
    }

    /**
     * Each away entry is parsed inside its own try, so a malformed entry is logged and skipped
     * while the others are still added.
     */
    private void parseRecentKeScore(JSONArray away_array) {
        for (int m = 0; m < away_array.length(); m++) {
            JSONObject arr_obj1 = null;
            try {
                arr_obj1 = new JSONObject(away_array.get(m).toString());
                String match1 = arr_obj1.optString("1");
                String team1_array1 = arr_obj1.optString("5");
                JSONArray team1_arr1 = new JSONArray(team1_array1);
                String team1_name1 = team1_arr1.get(0).toString();
                String team1_total1 = team1_arr1.get(2).toString();
                String team1_bandu1 = team1_arr1.get(3).toString();
                String team2_array1 = arr_obj1.optString("6");
                JSONArray team2_arr1 = new JSONArray(team2_array1);
                String team2_name1 = team2_arr1.get(0).toString();
                String team2_total1 = team2_arr1.get(2).toString();
                String team2_bandu1 = team2_arr1.get(3).toString();
                String time1 = arr_obj1.optString("3");
                MatchDataHistoryBean historyBean1 = new MatchDataHistoryBean();
                historyBean1.setMatchName(match1);
                historyBean1.setMatchTime(time1);
                historyBean1.setMatchTeam1Name(team1_name1);
                historyBean1.setMatchTeam2Name(team2_name1);
                historyBean1.setMatchTeam1AllScore(team1_total1);
                historyBean1.setMatchTeam2AllScore(team2_total1);
                historyBean1.setMatchTeam1HalfScore(team1_bandu1);
                historyBean1.setMatchTeam2HalfScore(team2_bandu1);
                recentBean2List.add(historyBean1);
            } catch (JSONException e) {
                Log.e(TAG, "parseRecentKeScore: "+e.getMessage() );
                e.printStackTrace();
            }
        }

        // The copy is taken before padding, so the full list stays free of the "无" placeholder.
        tempRecentBean2List.addAll(recentBean2List);

        if(recentBean2List.size()==0){
            MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
            emptyBean.setMatchName("无");
            emptyBean.setHasEmpty(true);
            recentBean2List.add(emptyBean);
        }
    }

    /**
     * Parses head-to-head entries into historyBeanList with the same field layout as the recent
     * lists. A failing entry is skipped without affecting the rest.
     */
    private void parseRecentScore(JSONArray vs_array) {
        for (int k = 0; k < vs_array.length(); k++) {
            JSONObject arr_obj0 = null;
            try {
                arr_obj0 = new JSONObject(vs_array.get(k).toString());
                String match0 = arr_obj0.optString("1");
                // Entries whose "1" field is all digits are skipped, so only entries with a
                // textual match name become rows.
                if(isNumeric(match0)){
                    continue;
                }
                String time0 = arr_obj0.optString("3");
                String team1_array0 = arr_obj0.optString("5");
                JSONArray team1_arr0 = new JSONArray(team1_array0);
                String team1_name0 = team1_arr0.get(0).toString();
                String team1_total0 = team1_arr0.get(2).toString();
                String team1_bandu0 = team1_arr0.get(3).toString();

                String team2_array0 = arr_obj0.optString("6").toString();
                JSONArray team2_arr0 = new JSONArray(team2_array0);
                String team2_name0 = team2_arr0.get(0).toString();
                String team2_total0 = team2_arr0.get(2).toString();
                String team2_bandu0 = team2_arr0.get(3).toString();
                MatchDataHistoryBean historyBean0 = new MatchDataHistoryBean();
                historyBean0.setMatchName(match0);
                historyBean0.setMatchTime(time0);
                historyBean0.setMatchTeam1Name(team1_name0);
                historyBean0.setMatchTeam2Name(team2_name0);
                historyBean0.setMatchTeam1AllScore(team1_total0);
                historyBean0.setMatchTeam2AllScore(team2_total0);
                historyBean0.setMatchTeam1HalfScore(team1_bandu0);
                historyBean0.setMatchTeam2HalfScore(team2_bandu0);
                historyBeanList.add(historyBean0);
            } catch (JSONException e) {
                Log.e(TAG, "parseRecentScore: "+e.getMessage() );
                e.printStackTrace();
            }
        }

        // Keeps the full unpadded head-to-head list for the toggle in doSameHomeAwayHistory to
        // filter and restore.
        tempHistoryBeanList.addAll(historyBeanList);

        if(historyBeanList.size()==0){
            MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
            emptyBean.setMatchName("无");
            emptyBean.setHasEmpty(true);
            historyBeanList.add(emptyBean);
        }

    }
    /**
     * matches() requires the whole string to fit the pattern, so "123" returns true and "A1"
     * returns false.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
    /**
     * Reads goal_distribution.home.home.scored, an array of [count, percent, start, end] arrays.
     * For [[3,20,0,15],[5,33,16,30],...] it adds beans (3,20,0,15) and (5,33,16,30), and the
     * counts are summed into the total label.
     */
    private void parseHomeScoreData(JSONObject goal_object) {
        //解析主队数据
        String home = goal_object.optString("home");
        try {
            JSONObject ku_obj1 = new JSONObject(home);
            String home1 = ku_obj1.optString("home");
            JSONObject ku_obj2 = new JSONObject(home1);
            String scored = ku_obj2.optString("scored");
            JSONArray ku_array = new JSONArray(scored);
            int totalPf = 0;
            for (int m = 0; m < ku_array.length(); m++) {
                JSONArray arr_obj = new JSONArray(ku_array.get(m).toString());
                MatchDataScoreBean scoreBean = new MatchDataScoreBean();
                // JSONArray.get returns an Object, so these casts need each value to arrive as a
                // JSON integer.
                int numCount = (int) arr_obj.get(0);
                totalPf += numCount;
                int percent = (int) arr_obj.get(1);
                int startTime = (int) arr_obj.get(2);
                int endTime = (int) arr_obj.get(3);
                scoreBean.setNumCount(numCount);
                scoreBean.setPercent(percent);
                scoreBean.setStartTime(startTime);
                scoreBean.setEndTime(endTime);
                scoreBeanList.add(scoreBean);
            }
            // Concatenating with "" passes a CharSequence. setText(int) would treat the number as
            // a string resource id.
            tvScoreCount.setText("" + totalPf);
            // The show method reads indexes 0 to 5. With fewer than six buckets, the
            // IndexOutOfBoundsException is caught below after the cells before it have been set.
            showHomeScoreInfo();
        } catch (JSONException | IndexOutOfBoundsException e) {
            Log.e(TAG, "parseHomeScoreData: "+e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * Same as parseHomeScoreData, but for the away team, reading
     * goal_distribution.away.away.scored into scoreKeBeanList and the second total label.
     */
    private void parseKeScoreData(JSONObject goal_object) {
        String away = goal_object.optString("away");
        try {
            JSONObject ke_obj1 = new JSONObject(away);
            String away1 = ke_obj1.optString("away");
            JSONObject ke_obj2 = new JSONObject(away1);
            String scored1 = ke_obj2.optString("scored");
            JSONArray ke_array = new JSONArray(scored1);
            int totalQf = 0;
            for (int n = 0; n < ke_array.length(); n++) {
                JSONArray ke_arr_obj = new JSONArray(ke_array.get(n).toString());
                MatchDataScoreBean scoreBean = new MatchDataScoreBean();
                int numCount1 = (int) ke_arr_obj.get(0);
                totalQf += numCount1;
                int percent1 = (int) ke_arr_obj.get(1);
                int startTime1 = (int) ke_arr_obj.get(2);
                int endTime1 = (int) ke_arr_obj.get(3);
                scoreBean.setNumCount(numCount1);
                scoreBean.setPercent(percent1);
                scoreBean.setStartTime(startTime1);
                scoreBean.setEndTime(endTime1);
                scoreKeBeanList.add(scoreBean);
            }
            tvTeam2ScoreCount.setText("" + totalQf);
            showKeScoreInfo();
        } catch (JSONException | IndexOutOfBoundsException e) {
            Log.e(TAG, "parseKeScoreData: "+e.getMessage() );
            e.printStackTrace();
        }
    }

    /*客队具体数据*/
    private void showKeScoreInfo() {
        // Finds the largest bucket count, then fills the six away cells. Any cell equal to that
        // maximum gets c_aeaeae and the rest get c_d0d0d0. With counts 2,5,3,5,1,0 the maximum is
        // 5, so cells 2 and 4 are highlighted; ties are all highlighted.
        int k1 = 0;
        int k2 = 0;
        int maxKe = scoreKeBeanList.get(0).getNumCount();
        int minKe = scoreKeBeanList.get(0).getNumCount();
        for (int i = 0; i < scoreKeBeanList.size(); i++) {
            if (maxKe < scoreKeBeanList.get(i).getNumCount()) {
                maxKe = scoreKeBeanList.get(i).getNumCount();
            }
            if (minKe > scoreKeBeanList.get(i).getNumCount()) {
                minKe = scoreKeBeanList.get(i).getNumCount();
            }
        }

        k1 = scoreKeBeanList.get(0).getNumCount();
        tvTeam2Score1.setText("" + k1);
        tvTeam2Score1.setBackgroundColor((k1 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));

        k2 = scoreKeBeanList.get(1).getNumCount();
        tvTeam2Score2.setText("" + k2);
        tvTeam2Score2.setBackgroundColor((k2 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));
        int k3 = scoreKeBeanList.get(2).getNumCount();
        tvTeam2Score3.setText("" + k3);
        tvTeam2Score3.setBackgroundColor((k3 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));
        int k4 = scoreKeBeanList.get(3).getNumCount();
        tvTeam2Score4.setText("" + k4);
        tvTeam2Score4.setBackgroundColor((k4 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));
        int k5 = scoreKeBeanList.get(4).getNumCount();
        tvTeam2Score5.setText("" + k5);
        tvTeam2Score5.setBackgroundColor((k5 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));
        int k6 = scoreKeBeanList.get(5).getNumCount();
        tvTeam2Score6.setText("" + k6);
        tvTeam2Score6.setBackgroundColor((k6 >= maxKe) ? context.getResources().getColor(R.color
                .c_aeaeae) : context.getResources().getColor(R.color.c_d0d0d0));
    }

    /*主队进球相关 数据*/
    private void showHomeScoreInfo() {
        // Mirrors showKeScoreInfo for the home team: cells equal to the highest bucket count get
        // main_title_bg_color and the others get c_85b3f5. It throws IndexOutOfBoundsException
        // with fewer than six buckets.
        int home1 = 0;
        int home2 = 0;
        int maxHome = scoreBeanList.get(0).getNumCount();
        int minHome = scoreBeanList.get(0).getNumCount();
        for (int i = 0; i < scoreBeanList.size(); i++) {
            if (maxHome < scoreBeanList.get(i).getNumCount()) {
                maxHome = scoreBeanList.get(i).getNumCount();
            }
            if (minHome > scoreBeanList.get(i).getNumCount()) {
                minHome = scoreBeanList.get(i).getNumCount();
            }
        }

        home1 = scoreBeanList.get(0).getNumCount();
        tvTeam1Score1.setText("" + home1);
        tvTeam1Score1.setBackgroundColor((home1 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));

        home2 = scoreBeanList.get(1).getNumCount();
        tvTeam1Score2.setText("" + home2);
        tvTeam1Score2.setBackgroundColor((home2 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));
        int home3 = scoreBeanList.get(2).getNumCount();
        tvTeam1Score3.setText("" + home3);
        tvTeam1Score3.setBackgroundColor((home3 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));
        int home4 = scoreBeanList.get(3).getNumCount();
        tvTeam1Score4.setText("" + home4);
        tvTeam1Score4.setBackgroundColor((home4 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));
        int home5 = scoreBeanList.get(4).getNumCount();
        tvTeam1Score5.setText("" + home5);
        tvTeam1Score5.setBackgroundColor((home5 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));
        int home6 = scoreBeanList.get(5).getNumCount();
        tvTeam1Score6.setText("" + home6);
        tvTeam1Score6.setBackgroundColor((home6 >= maxHome) ? context.getResources().getColor(R.color
                .main_title_bg_color) : context.getResources().getColor(R.color.c_85b3f5));
    }

    /**
     * 设置点击事件
     */
    public void setListener() {
        // All six clickable views route to onClick, which branches on the view id.
        llLeftLike.setOnClickListener(this);
        llCenterLike.setOnClickListener(this);
        llRightLike.setOnClickListener(this);
        tvSameHomeAway.setOnClickListener(this);
        tvSameHome.setOnClickListener(this);
        tvSameMatch.setOnClickListener(this);
    }



    /*请求竞猜数据*/
    private void requestGuessInfo() {
        // user_id is added only for a logged-in user, so the poll totals still load without login.
        // contest_id is always sent.
        String userId = UserLoginManager.getInstance(context).getUserId();
        HashMap<String, String> hashMap = new HashMap<>();
        if(!TextUtils.isEmpty(userId)) {
            hashMap.put("user_id", userId);
        }
        hashMap.put("contest_id", cId);
        // Posts the map as a JSON body. The dialog opens in onBefore and closes in onAfter, so it
        // covers the whole request.
        OkHttpUtils.postString().url("https://api.matchcenter.example/app/Support/get_support_info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(hashMap))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialogUtil.closeLoading();
            }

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
            public void onResponse(String response, int id) {

                try {
                    // An empty response is ignored. Any parse or display exception, including one
                    // thrown inside showGuessInfo, is caught and only printed.
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();

                        final MatchGuessBean bean = gson.fromJson(response, MatchGuessBean.class);

                        showGuessInfo(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*竞猜相关请求--返回后处理*/
    private void showGuessInfo(MatchGuessBean bean) {
        // Each bar's maximum is the total vote count, and percentages are truncated by the int
        // cast. For 37 of 120 votes, 0.3083 × 100 = 30.8 shows as "30%", so the three figures can
        // add up to less than 100.
        int left = bean.getTeam1_sup();
        int right = bean.getTeam2_sup();
        int center = bean.getPing_sup();
        int total = bean.getTotal();
        String sftp = bean.getSftp();
        pbWin.setMax(total);
        pbWin.setProgress(left);
        pbRight.setMax(total);
        pbRight.setProgress(right);
        pbCenter.setMax(total);
        pbCenter.setProgress(center);
        tvGuessCount.setText("猜胜负（" + total + "人参与）");
        tvWinPercent.setText((int) (left * 1.0f / total * 100) + "%");
        tvKePercent.setText((int) (right * 1.0f / total * 100) + "%");
        tvCentPercent.setText((int) (center * 1.0f / total * 100) + "%");

        // sftp identifies the user's earlier vote: teamId1 labels the left button, teamId2 the
        // right one, and "1" the draw button. A null teamId1 throws here and is caught by the
        // caller.
        if (teamId1.equals(sftp)) {
            tvLeftLike.setText("已支持");
        } else if(teamId2.equals(sftp)){
            tvRightLike.setText("已支持");
        }else if("1".equals(sftp)){
            tvCenterLike.setText("已支持");
        }
    }

    @Override
    public void onClick(View view) {
        // Both team buttons send supports_state 0 and differ only in team id. The draw button
        // sends 1 with an empty team id.
        switch (view.getId()) {
            case R.id.ll_left_like:  //主队支持
                postLikeAction(LIKE_LEFT, teamId1);
                break;
            case R.id.ll_center_like:  //平支持
                postLikeAction(LIKE_CENTER, "");
                break;
            case R.id.ll_right_like:  //客队支持
                postLikeAction(LIKE_LEFT, teamId2);
                break;
            case R.id.tv_same_home_away: //同档主客历史
                // Flips the flag first, then styles the button and filters using the new value, so
                // the look and the list shown always match.
                clickSameHomeAwayHistory = !clickSameHomeAwayHistory;
                tvSameHomeAway.setBackground(clickSameHomeAwayHistory ? context.getResources()
                        .getDrawable(R.drawable.data_bottom_blue_1) : context.getResources()
                        .getDrawable(R.drawable.data_bottom_gray_1));
                tvSameHomeAway.setTextColor(clickSameHomeAwayHistory ? context.getResources()
                        .getColor(R.color.c_ffffff) : context.getResources().getColor(R.color
                        .c_a1a1a1));
                doSameHomeAwayHistory(clickSameHomeAwayHistory);
                break;
            case R.id.tv_same_home:  //相同主客
                // The two recent-match toggles share one refresh path. doSameRecentHomeAwayScore
                // reads both flags to choose the list shown.
                clickSameHomeAction = !clickSameHomeAction;
                showSameHomeMatchStatus();
                doSameRecentHomeAwayScore();
                break;
            case R.id.tv_same_match: //相同赛事
                clickSameMatchAction = !clickSameMatchAction;
                showSameHomeMatchStatus();
                doSameRecentHomeAwayScore();
                break;
        }
    }

    /**
     * Restyles both recent toggles from their flags after either one changes, using blue with
     * white text when on and gray otherwise.
     */
    private void showSameHomeMatchStatus() {
        tvSameHome.setBackground(clickSameHomeAction ? context.getResources().getDrawable(R
                .drawable.data_bottom_blue_2) : context.getResources().getDrawable(R.drawable
                .data_bottom_gray_2));
        tvSameHome.setTextColor(clickSameHomeAction ? context.getResources().getColor(R.color
                .c_ffffff) : context.getResources().getColor(R.color.c_a1a1a1));
        tvSameMatch.setBackground(clickSameMatchAction ? context.getResources().getDrawable(R
                .drawable.data_bottom_blue_2) : context.getResources().getDrawable(R.drawable
                .data_bottom_gray_2));
        tvSameMatch.setTextColor(clickSameMatchAction ? context.getResources().getColor(R.color
                .c_ffffff) : context.getResources().getColor(R.color.c_a1a1a1));
    }

    /*相同主客相同赛事*/
    private void sameHomeAwayMatchList() {
        // Keeps entries that match both the competition name and the exact home/away order of this
        // match. With contestTypeName "L", team1 "A" and team2 "B", "L: A vs B" is kept, while "L:
        // B vs A" and "M: A vs B" are not.
        selectRecentTeam1MatchBeanList.clear();
        selectRecentTeam2MatchBeanList.clear();
        for (int m = 0; m < tempRecentBean1List.size(); m++) {
            MatchDataHistoryBean historyBean = tempRecentBean1List.get(m);
            String matchName = historyBean.getMatchName();
            String matchTeam1Name = historyBean.getMatchTeam1Name();
            String matchTeam2Name = historyBean.getMatchTeam2Name();
            if (contestTypeName.equals(matchName)&&team1_name.equals(matchTeam1Name)&&team2_name.equals(matchTeam2Name)) {
                selectRecentTeam1MatchBeanList.add(historyBean);
            }
        }
        // A "无" placeholder takes the place of an empty result, so the list shows one row rather
        // than nothing.
        if (selectRecentTeam1MatchBeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam1MatchBeanList.add(historyBean);
        }

        // The adapter is switched onto the filtered list. The temp list stays whole for later
        // filters or a restore.
        adapterRecentTeam1.setData(selectRecentTeam1MatchBeanList);

        for (int n = 0; n < tempRecentBean2List.size(); n++) {
            MatchDataHistoryBean historyBean = tempRecentBean2List.get(n);
            String matchName = historyBean.getMatchName();
            String matchTeam1Name = historyBean.getMatchTeam1Name();
            String matchTeam2Name = historyBean.getMatchTeam2Name();
            if (contestTypeName.equals(matchName)&&team1_name.equals(matchTeam1Name)&&team2_name.equals(matchTeam2Name)) {
                selectRecentTeam2MatchBeanList.add(historyBean);
            }
        }
        if (selectRecentTeam2MatchBeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam2MatchBeanList.add(historyBean);
        }
        adapterRecentTeam2.setData(selectRecentTeam2MatchBeanList);
    }

    /*相同赛事*/
    private void sameMatchList() {
        // Keeps entries from either team's recent list whose match name equals this match's
        // competition name, whatever the team order.
        selectRecentTeam1MatchBeanList.clear();
        selectRecentTeam2MatchBeanList.clear();
        for (int m = 0; m < tempRecentBean1List.size(); m++) {
            MatchDataHistoryBean historyBean = tempRecentBean1List.get(m);
            String matchName = historyBean.getMatchName();
            if (contestTypeName.equals(matchName)) {
                selectRecentTeam1MatchBeanList.add(historyBean);
            }
        }
        if (selectRecentTeam1MatchBeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam1MatchBeanList.add(historyBean);
        }

        adapterRecentTeam1.setData(selectRecentTeam1MatchBeanList);

        for (int n = 0; n < tempRecentBean2List.size(); n++) {
            MatchDataHistoryBean historyBean = tempRecentBean2List.get(n);
            String matchName = historyBean.getMatchName();
            if (contestTypeName.equals(matchName)) {
                selectRecentTeam2MatchBeanList.add(historyBean);
            }
        }
        if (selectRecentTeam2MatchBeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam2MatchBeanList.add(historyBean);
        }
        adapterRecentTeam2.setData(selectRecentTeam2MatchBeanList);
    }

    /*相同主客近期赛程*/
    private void doSameRecentHomeAwayScore() {
        // Both toggles on gives competition plus home/away order, one toggle gives only its own
        // filter, and neither restores the full temp lists. The empty-list padding is added to the
        // temp list itself and stays there.
        if (clickSameHomeAction && clickSameMatchAction) {
            sameHomeAwayMatchList();
        } else if (clickSameHomeAction) {
            sameHomeAwayList();
        } else if (clickSameMatchAction) {
            sameMatchList();
        } else {
            if(tempRecentBean1List.size()==0){
                MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
                emptyBean.setMatchName("无");
                emptyBean.setHasEmpty(true);
                tempRecentBean1List.add(emptyBean);
            }
            if(tempRecentBean2List.size()==0){
                MatchDataHistoryBean emptyBean = new MatchDataHistoryBean();
                emptyBean.setMatchName("无");
                emptyBean.setHasEmpty(true);
                tempRecentBean2List.add(emptyBean);
            }
            adapterRecentTeam1.setData(tempRecentBean1List);
            adapterRecentTeam2.setData(tempRecentBean2List);
        }
    }

    private void sameHomeAwayList() {
        // Keeps only entries played with the same home and away sides as this match, team1_name at
        // home and team2_name away. A reversed fixture is dropped.
        selectRecentTeam1BeanList.clear();
        selectRecentTeam2BeanList.clear();

        for (int m = 0; m < tempRecentBean1List.size(); m++) {
            MatchDataHistoryBean historyBean = tempRecentBean1List.get(m);
            String matchTeam1Name = historyBean.getMatchTeam1Name();
            String matchTeam2Name = historyBean.getMatchTeam2Name();
            if (team1_name.equals(matchTeam1Name)&&team2_name.equals(matchTeam2Name)) {
                selectRecentTeam1BeanList.add(historyBean);
            }
        }
        if (selectRecentTeam1BeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam1BeanList.add(historyBean);
        }

        adapterRecentTeam1.setData(selectRecentTeam1BeanList);

        for (int n = 0; n < tempRecentBean2List.size(); n++) {
            MatchDataHistoryBean historyBean = tempRecentBean2List.get(n);
            String matchTeam1Name = historyBean.getMatchTeam1Name();
            String matchTeam2Name = historyBean.getMatchTeam2Name();
            if (team1_name.equals(matchTeam1Name)&&team2_name.equals(matchTeam2Name)) {
                selectRecentTeam2BeanList.add(historyBean);
            }
        }

        if (selectRecentTeam2BeanList.size() == 0) {
            MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
            historyBean.setMatchName("无");
            historyBean.setHasEmpty(true);
            selectRecentTeam2BeanList.add(historyBean);
        }

        adapterRecentTeam2.setData(selectRecentTeam2BeanList);
    }

    /*同档主客历史*/
    private void doSameHomeAwayHistory(boolean clickSameHomeAwayHistory) {
        // Warns and stops when there are no head-to-head rows. The toggle flag and button style
        // have already changed by this point.
        if(historyBeanList.size()==0){
            ToastUtil.ShowToast(context,"无历史交锋信息");
            return;
        }
        // When on, filters the full temp list by this match's home/away order, with a placeholder
        // if nothing matches. When off, copies the full list back. Both cases rewrite
        // historyBeanList in place for adapterHistory.
        if (clickSameHomeAwayHistory) {
            selectHistoryBeanList.clear();
            for (int m = 0; m < tempHistoryBeanList.size(); m++) {
                MatchDataHistoryBean historyBean = tempHistoryBeanList.get(m);
                String matchTeam1Name = historyBean.getMatchTeam1Name();
                String matchTeam2Name = historyBean.getMatchTeam2Name();
                if (team1_name.equals(matchTeam1Name)&&team2_name.equals(matchTeam2Name)) {
                    selectHistoryBeanList.add(historyBean);
                }
            }
            if (selectHistoryBeanList.size() == 0) {
                MatchDataHistoryBean historyBean = new MatchDataHistoryBean();
                historyBean.setMatchName("无");
                historyBean.setHasEmpty(true);
                selectHistoryBeanList.add(historyBean);
            }

            historyBeanList.clear();
            historyBeanList.addAll(selectHistoryBeanList);
        } else {
            historyBeanList.clear();
            historyBeanList.addAll(tempHistoryBeanList);
        }

        adapterHistory.notifyDataSetChanged();
    }

    /**
     * 支持
     *
     * @param supportState 0 = 主队或客队，1 = 平
     */
    private void postLikeAction(final int supportState, final String teamId) {
        //该比赛已经结束
        if(Constants.MATCH_8_FINISH.equals(status)){
            // Votes on a finished match are refused before the login check, so no request is sent.
            ToastUtil.ShowToast(context,"比赛已结束");
            return;
        }
        // Without a token, LoginActivity opens and the vote is dropped; the user has to click
        // again after logging in.
        String token = UserLoginManager.getInstance(context).getUserToken();
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        // The stored token is sent as an HTTP Bearer credential in the Authorization header.
        String newToken = "Bearer " + token;
        HashMap<String, String> map = new HashMap<>();
        map.put("contest_id", cId);
        map.put("team_id", teamId);
        // supports_type is always "2". supports_state is 0 for a team vote or 1 for a draw, sent
        // as a string.
        map.put("supports_type", "2");
        map.put("supports_state", "" + supportState);
        Log.e(TAG, "postLikeAction: "+new Gson().toJson(map) );
        OkHttpUtils.postString().addHeader("Authorization", newToken).url("https://api.matchcenter.example/app/"
                + "Support/support").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Treats the error message as a JSON body with code and msg. On 400 or 401 it asks
                // NetUtil.getNewTokenOr2LoginActivity and, if that returns true, sends the same
                // vote again. Other codes show msg. A non-JSON message is only printed.
                loadingDialogUtil.closeLoading();
                try {
                    Log.e(TAG, "postLikeAction22: "+e.getMessage() );
                    JSONObject object = new JSONObject(e.getMessage());
                    String code = object.optString("code");
                    String msg = object.optString("msg");
                    if (code.equals("400") || code.equals("401")) {
                        if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                            postLikeAction(supportState, teamId);
                        }
                    }else {
                        ToastUtil.ShowToast(context,msg);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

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
            public void onResponse(String response, int id) {
                // getString throws when msg is absent, which shows "支持失败". Otherwise any non-empty
                // msg is toasted and the poll is requested again, so the bars and labels reflect
                // the new vote.
                try {
                    if (response != null && response.length() > 0) {
                        JSONObject object = new JSONObject(response);
                        String msg = object.getString("msg");
                        if(!TextUtils.isEmpty(msg)) {
                            ToastUtil.ShowToast(context, msg);
                        }
                        requestGuessInfo();
                    }
                } catch (Exception e) {
                    ToastUtil.ShowToast(context, "支持失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses only the argument values, so names and avatars appear before either network request
     * returns.
     */
    private void showTeamInfo() {
        GlideUtil.loadHeadImage(context, team1_img, ivTeam1TopHead);
        GlideUtil.loadHeadImage(context, team2_img, ivTeam2TopHead);

        GlideUtil.loadHeadImage(context, team1_img, ivHurtTeam1Head);
        GlideUtil.loadHeadImage(context, team2_img, ivHurtTeam2Head);
        tvTeam1HurtName.setText(team1_name);
        tvTeam2HurtName.setText(team2_name);

        tvFenbuTeam1Name.setText(team1_name);
        tvFenbuTeam2Name.setText(team2_name);

        GlideUtil.loadHeadImage(context, team1_img, ivTeam1Recent);
        GlideUtil.loadHeadImage(context, team2_img, ivTeam2Recent);
        tvTeam1RecentName.setText(team1_name);
        tvTeam2RecentName.setText(team2_name);
    }


}
