/*
 * Shows a team's detail screen: it reads the team id, name and category id from the launching
 * intent, builds a three-tab pager of trend, schedule and player fragments, then fetches the team
 * summary to fill in fans, avatar, follow state and the forum link. The follow button switches
 * between followAction and unFollowAction based on catFollow, which starts from the server's
 * is_follow and is rewritten after each successful follow request. Both follow calls attach a
 * bearer token, retry themselves after a 400/401 token refresh, and post UpdateTeamFollowsEvent on
 * success so other listeners can refresh.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaek.android.widget.CaterpillarIndicator;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.minerel.android.R;
import com.minerel.android.base.BaseFragmentActivity;
import com.minerel.android.bean.TeamInfoMainBean;
import com.minerel.android.events.UpdateTeamFollowsEvent;
import com.minerel.android.fragment.TeamGroupsFragment;
import com.minerel.android.fragment.TeamScheduleFragment;
import com.minerel.android.fragment.TeamTrendsFragment;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 球队详情页面
 */
public class TeamInfoActivity extends BaseFragmentActivity {
    private static final String TAG = TeamInfoActivity.class.getName();
    /**
     * Filled from intent extras in initView; teamId drives the summary request and the tab
     * fragments, while catId is only sent by the follow and unfollow requests.
     */
    private String teamId, cnName, catId;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private ViewPager mViewPager;
    private CaterpillarIndicator teamTitleBar;
    /**
     * Shared by both follow requests: shown in onBefore and closed in onAfter.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Holds the pager pages in tab order; MyAdapter serves them straight from this list, so its
     * order must match the indicator titles.
     */
    private List<Fragment> fragmentList;
    private List<String> mDataList;
    /**
     * Chooses which request the follow button sends; it stays at its default 0 until the summary
     * response arrives.
     */
    private int catFollow;  // 0 未关注 1 已关注

    @BindView(R.id.tv_focus)
    TextView tvFocus;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_circ_name)
    TextView tvCircName;

    /**
     * Stays null until the summary response parses, so the forum button does nothing before then.
     */
    private TeamInfoMainBean teamInfoMainBean;
    @BindView(R.id.civ_team_head)
    CircleImageView circleImageView;
    @BindView(R.id.tv_go_aiba)
    TextView tvGoAiBa;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;

    @Override
    public int getLayoutId() {
        return R.layout.act_team_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Makes the status bar transparent and full screen so the header layout draws under it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .navigationBarEnable(false)
                .fullScreen(true)
                .addTag("TeamInfoActivity")
                .supportActionBar(false)
                .init();
        // A missing extra leaves these null; the summary request then sends the text "null"
        // because of the string concatenation there.
        teamId = getIntent().getStringExtra("team_id");
        cnName = getIntent().getStringExtra("cn_name");
        catId = getIntent().getStringExtra("cat_id");
        mViewPager = findViewById(R.id.team_viewpage);
        teamTitleBar = findViewById(R.id.team_title_bar);
        fragmentList = new ArrayList<>();
        mDataList = new ArrayList<>();
        // These labels are not read by the pager; the indicator gets its own copy of the titles
        // further down.
        mDataList.add("动态");
        mDataList.add("赛程");
        mDataList.add("球员");

        fragmentList.add(TeamTrendsFragment.newInstance(teamId, cnName));
        fragmentList.add(TeamScheduleFragment.newInstance(teamId));
        fragmentList.add(TeamGroupsFragment.newInstance(teamId));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Tapping the pager area itself, not a tab, reapplies the main title color as the
        // indicator's selected text color.
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamTitleBar.setTextColorSelected(getResources().getColor(R.color.main_title_bg_color));
            }
        });

        // Same three titles in the same order as fragmentList; the indicator is then tied to the
        // pager with tab 0 selected.
        List<CaterpillarIndicator.TitleInfo> titleInfoList = new ArrayList<>();
        titleInfoList.add(new CaterpillarIndicator.TitleInfo("动态"));
        titleInfoList.add(new CaterpillarIndicator.TitleInfo("赛程"));
        titleInfoList.add(new CaterpillarIndicator.TitleInfo("球员"));

        // 设置ViewPager
        teamTitleBar.init(0, titleInfoList, mViewPager);

        tvCircName.setText(cnName);
        // Fires the summary request last, once all the views it updates are in place.
        requestTeamMainInfo();
    }

    /**
     * Posts team_id and user_id as a JSON body; the callback parses the reply into
     * TeamInfoMainBean and hands it to showTeamInfoMainView. Failures are only logged, so on error
     * or bad JSON the screen keeps the name from the intent and the default follow state.
     */
    private void requestTeamMainInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String userId = UserLoginManager.getInstance(TeamInfoActivity.this).getUserId();
        map.put("team_id", teamId + "");
        map.put("user_id", userId + "");
        Log.e(TAG, "requestTeamMainInfo: " + teamId + "    " + userId);
        OkHttpUtils.postString()
                .url("https://app.club.example/app/Team/team_info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        // An empty or null body skips parsing entirely; a parse or display
                        // exception is caught and logged without any user message.
                        if (response != null && response.length() > 0) {
                            try {
                                teamInfoMainBean = new Gson().fromJson(response, TeamInfoMainBean.class);
                                showTeamInfoMainView(teamInfoMainBean);
                            } catch (Exception e) {
                                Log.e(TAG, "onResposssnse: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * Writes the summary into the header: fans count, avatar (falling back to a default drawable
     * if loading fails, without a fade), follow label and whether the forum button shows. Example:
     * is_follow 0 gives the follow label with the button selected; any other value gives the
     * followed label, unselected.
     */
    private void showTeamInfoMainView(TeamInfoMainBean teamInfoMainBean) {
        tvFans.setText("球迷：" + teamInfoMainBean.getFans_num());
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_tab_touxiang_bisai_default)
                .dontAnimate();
        Glide.with(this).load(teamInfoMainBean.getImg()).apply(options).into(circleImageView);
        catFollow = teamInfoMainBean.getIs_follow();
        tvFocus.setText(catFollow == 0 ? "+关注" : "已关注");
        tvFocus.setSelected(catFollow == 0);
        // INVISIBLE keeps the button's space in the layout, so the header does not shift when a
        // team has no forum id.
        if (TextUtils.isEmpty(teamInfoMainBean.getFourm_id())) {
            tvGoAiBa.setVisibility(View.INVISIBLE);
        } else {
            tvGoAiBa.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setListener() {
        // The login check runs before branching, and each action checks login again itself because
        // it also re-enters through token retries.
        tvFocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if (!NetUtil.checkUserLogin(TeamInfoActivity.this)) {
                    return;
                }
                if (catFollow == 0) {
                    followAction();
                } else {
                    unFollowAction();
                }
            }
        });
    }

    /**
     * Bound by the generated view binding for the back and forum buttons.
     */
    @OnClick({R.id.iv_back, R.id.tv_go_aiba})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_go_aiba:
                // Ignores taps until the summary has loaded; the forum id is passed under the key
                // cat_id with the team's name as catName.
                if (teamInfoMainBean != null) {
                    Intent intent = new Intent(this, CircleActivity.class);
                    String circId = teamInfoMainBean.getFourm_id();
                    intent.putExtra("catName", teamInfoMainBean.getCn_name());
                    intent.putExtra("cat_id", circId);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Serves the pre-built fragments by index; a state adapter may drop a page's fragment when it
     * goes off screen and save its state.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends cat_id with a bearer token to the unfollow endpoint. On a 400 or 401 error body it
     * asks NetUtil for a new token or the login screen and, when that returns true, repeats the
     * whole call; other error codes show the server's msg.
     */
    private void unFollowAction() {
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(this).getUserToken();
        String authorization = "Bearer " + userToken;
        Map<String, String> map = new HashMap<String, String>();
        map.put("cat_id", catId);
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://app.club.example/app/Forum/canfollow")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialogUtil.closeLoading();
                        try {
                            // The error message is expected to hold a JSON body with code and msg;
                            // a non-JSON message throws JSONException, which is only printed.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(TeamInfoActivity.this, call)) {
                                    unFollowAction();
                                }
                            } else {
                                ShowToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "isFollowonResponse: " + response);
                        // Any non-empty body with a string msg counts as success: it toasts msg,
                        // sets the follow label and catFollow 0, and broadcasts the change. A
                        // missing msg throws, toasts the exception text and sets catFollow back to
                        // 1.
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(TeamInfoActivity.this, msg);
                                tvFocus.setText("+关注");
                                catFollow = 0;
                                EventBus.getDefault().post(new UpdateTeamFollowsEvent());
                            } catch (Exception e) {
                                ToastUtil.ShowToast(TeamInfoActivity.this, e.getMessage());
                                catFollow = 1;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int i) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(i);
                    }

                    @Override
                    public void onBefore(Request request, int i) {
                        loadingDialogUtil.showLoading(TeamInfoActivity.this);
                        super.onBefore(request, i);
                    }
                });
    }

    /**
     * Mirrors unFollowAction against the follow endpoint: same cat_id body, bearer header, token
     * retry on 400/401 and loading dialog around the call.
     */
    private void followAction() {
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(this).getUserToken();
        String authorization = "Bearer " + userToken;
        Map<String, String> map = new HashMap<String, String>();
        map.put("cat_id", catId);
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://app.club.example/app/Forum/follow")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(TeamInfoActivity.this, call)) {
                                    followAction();
                                }
                            } else {
                                ShowToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            // Success toasts msg, shows the followed label, sets catFollow 1 and
                            // broadcasts; an empty body changes nothing, and an exception toasts
                            // its message and resets catFollow to 0.
                            if (response != null && response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(TeamInfoActivity.this, msg);
                                tvFocus.setText("已关注");
                                catFollow = 1;
                                EventBus.getDefault().post(new UpdateTeamFollowsEvent());
                            }
                        } catch (Exception e) {
                            ToastUtil.ShowToast(TeamInfoActivity.this, e.getMessage());
                            catFollow = 0;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int i) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(i);
                    }

                    @Override
                    public void onBefore(Request request, int i) {
                        loadingDialogUtil.showLoading(TeamInfoActivity.this);
                        super.onBefore(request, i);
                    }
                });
    }

}
