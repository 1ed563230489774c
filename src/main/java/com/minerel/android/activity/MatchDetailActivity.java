/*
 * Shows one match: a header with both teams, score, status and start time, a player that can
 * replace the header, and a five-page pager of match sections. initView reads every match field
 * from the launching Intent, fills the header, and builds the page fragments from the same values.
 * It then calls requestMatchInfo, which adds the start time and play address and reveals the watch
 * button. startPlay and stopPlay swap the header and the player. The lifecycle overrides forward
 * pause, resume, back and destroy to the player so that playback follows the screen. Sharing
 * either copies a link or sends a web card through the share library.
 */
package com.minerel.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.chaek.android.widget.CaterpillarIndicator;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseFragmentActivity;
import com.minerel.android.bean.MatchDetailBean;
import com.minerel.android.fragment.ChatRoomFragment;
import com.minerel.android.fragment.MatchConditionFragment;
import com.minerel.android.fragment.MatchDataFragment;
import com.minerel.android.fragment.MatchTeamFragment;
import com.minerel.android.fragment.MatchTeamInfoFragment;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ShareDialog;
import com.minerel.android.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 比赛详情：上方两队、比分和状态，可切到播放器观看直播或录像；下方五页：赛况、聊天、阵容、首发、分析。
 * 数据来自 MatchAdapter 传入的 extras，开赛时间和播放地址来自 /app/Contest/show。
 */
public class MatchDetailActivity extends BaseFragmentActivity {
    private static final String TAG = MatchDetailActivity.class.getName();
    /**
     * 赛事状态 0比赛异常 1未开赛 2上半场 3中场 4下半场 5加时赛上半场 6加时赛下半场 7点球决战
     * 8完赛 9推迟 10中断 11腰斩 12取消 13待定
     */
    private static final String[] STATUS_NAMES = {"比赛异常", "未开赛", "上半场", "中场", "下半场", "加时赛上半场",
            "加时赛下半场", "点球决战", "已完赛", "推迟", "中断", "腰斩", "取消", "待定"};

    @BindView(R.id.tv_show_time)
    TextView tvShowTime;
    @BindView(R.id.iv_team1_head)
    ImageView ivTeam1Head;
    @BindView(R.id.tv_team1_name)
    TextView tvTeam1Name;
    @BindView(R.id.iv_team2_head)
    ImageView ivTeam2Head;
    @BindView(R.id.tv_team2_name)
    TextView tvTeam2Name;
    @BindView(R.id.tv_team1_score)
    TextView tvTeam1Score;
    @BindView(R.id.tv_team2_score)
    TextView tvTeam2Score;
    @BindView(R.id.ll_left_team)
    LinearLayout llLeftTeam;
    @BindView(R.id.ll_center_show)
    LinearLayout llCenterShow;
    @BindView(R.id.indicator_act_match)
    CaterpillarIndicator matchTitleBar;
    @BindView(R.id.viewpage_act_match)
    ViewPager matchViewpage;
    @BindView(R.id.ll_start_match)
    LinearLayout llStart;
    @BindView(R.id.tv_live_status)
    TextView tvStatus;
    @BindView(R.id.videoplayer)
    JzvdStd videoplayer;
    @BindView(R.id.rl_bg_root)
    RelativeLayout bgRoot;
    @BindView(R.id.tv_out_play)
    TextView tvOutPlay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_back_top)
    ImageView ivBackTop;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    /**
     * Match id, sent as the "id" request parameter and passed to every page.
     */
    private String cId;
    /**
     * Score text as received, expected in "home-away" form; showHeadInfo splits it on the dash.
     */
    private String score;
    private String teamId1;
    private String teamId2;
    private String team1_img;
    private String team2_img;
    private String team1_name;
    private String team2_name;
    /**
     * Status code as text; it indexes STATUS_NAMES, and the value "8" changes how the player is
     * set up.
     */
    private String status;
    private String contestTypeName;
    /**
     * Set only by requestMatchInfo, so it stays null until that reply arrives.
     */
    private String playUrl;
    /**
     * Page fragments in tab order; MyAdapter serves them by position.
     */
    private List<Fragment> data;
    /**
     * Link that the share dialog copies or shares.
     */
    private String shareUrl = "http://www.matchday.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar to match the title bar; the matching ImmersionBar destroy call is
        // in onDestroy.
        ImmersionBar.with(this).statusBarColor(R.color.main_title_bg_color).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_match_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        cId = intent.getStringExtra("cid");
        score = intent.getStringExtra("score");
        teamId1 = intent.getStringExtra("teamId1");
        teamId2 = intent.getStringExtra("teamId2");
        team1_img = intent.getStringExtra("team1_img");
        team2_img = intent.getStringExtra("team2_img");
        team1_name = intent.getStringExtra("team1_name");
        team2_name = intent.getStringExtra("team2_name");
        status = intent.getStringExtra("status");
        contestTypeName = intent.getStringExtra("contestTypeName");

        // The header is filled before the pages are built, so it shows the Intent data at once
        // without waiting for any request.
        showHeadInfo();

        data = new ArrayList<>();
        // The order fixes the tabs: MatchConditionFragment, ChatRoomFragment, MatchTeamFragment,
        // MatchTeamInfoFragment, then MatchDataFragment sit under the five titles below, in that
        // order.
        data.add(MatchConditionFragment.newInstance(cId, team1_name, team2_name, team1_img, team2_img));
        data.add(ChatRoomFragment.newInstance(cId));
        data.add(MatchTeamFragment.newInstance(cId, team1_name, team2_name, team1_img, team2_img, status));
        data.add(MatchTeamInfoFragment.newInstance(cId));
        data.add(MatchDataFragment.newInstance(cId, teamId1, teamId2, team1_name, team2_name, team1_img, team2_img, contestTypeName, status));
        matchViewpage.setAdapter(new MyAdapter(getSupportFragmentManager()));
        List<CaterpillarIndicator.TitleInfo> list = new ArrayList<>();
        list.add(new CaterpillarIndicator.TitleInfo("赛况"));
        list.add(new CaterpillarIndicator.TitleInfo("聊天"));
        list.add(new CaterpillarIndicator.TitleInfo("阵容"));
        list.add(new CaterpillarIndicator.TitleInfo("首发"));
        list.add(new CaterpillarIndicator.TitleInfo("分析"));
        // 标题顺序与页顺序一致
        matchTitleBar.init(0, list, matchViewpage);

        // Sent last, so the header views it updates already hold the Intent values it overwrites.
        requestMatchInfo();
    }

    /**
     * 两队信息、比分（"a-b"）和状态
     */
    private void showHeadInfo() {
        tvTitle.setText(team1_name + " VS " + team2_name);
        tvTeam1Name.setText(team1_name);
        tvTeam2Name.setText(team2_name);
        GlideUtil.loadTempImage(this, team1_img, ivTeam1Head);
        GlideUtil.loadTempImage(this, team2_img, ivTeam2Head);
        tvShowTime.setText(contestTypeName);
        // "2-1" splits into ["2","1"]; a score with no dash such as "3" yields a single element,
        // so team two shows "0".
        String[] scores = score.split("-");
        tvTeam1Score.setText(scores[0]);
        tvTeam2Score.setText(scores.length > 1 ? scores[1] : "0");
        int statusIndex = Integer.parseInt(status);
        // Codes outside 0 to 13 leave the status view with its layout text instead of indexing
        // past the array; "8" picks the ninth name, the completed label.
        if (statusIndex >= 0 && statusIndex < STATUS_NAMES.length) {
            tvStatus.setText(STATUS_NAMES[statusIndex]);
        }
    }

    /**
     * 取开赛时间和播放地址；有地址时才显示观看按钮
     */
    private void requestMatchInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("id", cId);
        OkHttpUtils.postString()
                .url(API.MATCH_DETAIIL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null or empty reply is skipped, and the header keeps the values
                            // set from the Intent.
                            if (response != null && response.length() > 0) {
                                MatchDetailBean detailBean = new Gson().fromJson(response, MatchDetailBean.class);
                                MatchDetailBean.ContestsBean contests = detailBean.getContests();
                                // begin_time is turned into text and formatted as month-day
                                // hour:minute, then shown before the match type name with two
                                // spaces between them.
                                String time = CommomUtils.timeStamp2Date(contests.getBegin_time() + "", "MM-dd HH:mm");
                                tvShowTime.setText(time + "  " + contestTypeName);
                                playUrl = contests.getPlay_url();
                                // The watch button shows only when a play address came back;
                                // otherwise it is hidden.
                                llStart.setVisibility(TextUtils.isEmpty(playUrl) ? View.GONE : View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a missing contests object, is only
                            // printed, and the header and watch button stay as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void setListener() {
    }

    @OnClick({R.id.ll_start_match, R.id.tv_out_play, R.id.iv_back, R.id.iv_back_top, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_start_match:
                startPlay();
                break;
            case R.id.tv_out_play:
                stopPlay();
                break;
            case R.id.iv_back:
            case R.id.iv_back_top:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
        }
    }

    /**
     * 播放器换下比分区；完赛的是录像，其余按直播
     */
    private void startPlay() {
        // The score header is hidden while the player, the top back arrow and the exit-play text
        // are shown; stopPlay restores exactly these four views.
        bgRoot.setVisibility(View.GONE);
        videoplayer.setVisibility(View.VISIBLE);
        ivBackTop.setVisibility(View.VISIBLE);
        tvOutPlay.setVisibility(View.VISIBLE);
        // The player title is the "team1 VS team2" text from the title bar; the last flag is false
        // only when status is "8", so "2" gives true.
        videoplayer.setUp(playUrl, tvTitle.getText().toString(), Jzvd.SCREEN_WINDOW_NORMAL, !"8".equals(status));
        videoplayer.startVideo();
    }

    private void stopPlay() {
        // All players are released before the header comes back, which stops playback and its
        // sound.
        Jzvd.releaseAllVideos();
        videoplayer.setVisibility(View.GONE);
        ivBackTop.setVisibility(View.GONE);
        tvOutPlay.setVisibility(View.GONE);
        bgRoot.setVisibility(View.VISIBLE);
    }

    private void showShareDialog() {
        new ShareDialog(this, new ShareDialog.onClickback() {
            @Override
            public void onShare(int position) {
                // 21 微信好友 22 朋友圈 24 微博 23 复制链接
                if (position == 23) {
                    // Code 23 copies shareUrl to the clipboard instead of sharing; every other
                    // code goes to share().
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", shareUrl));
                    ToastUtil.ShowToast(MatchDetailActivity.this, "已复制到粘贴板");
                } else {
                    share(position);
                }
            }
        }, 21, 22, 24, 23).show();
    }

    private void share(int where) {
        // Codes map 21 to WEIXIN, 22 to WEIXIN_CIRCLE, and anything else, here 24, to SINA.
        SHARE_MEDIA platform = where == 21 ? SHARE_MEDIA.WEIXIN : where == 22 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.SINA;
        // When the target app is missing, sharing stops with a toast; code 24 gets the weibo
        // message and both WEIXIN codes get the other one.
        if (!UMShareAPI.get(this).isInstall(this, platform)) {
            ToastUtil.ShowToast(this, where == 24 ? "未安装新浪微博" : "未安装微信");
            return;
        }
        // The card links to shareUrl, with the match title, the app's white logo as thumbnail and
        // the match type as description.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(tvTitle.getText().toString());
        web.setThumb(new UMImage(this, R.drawable.ic_white_logo));
        web.setDescription(contestTypeName);
        new ShareAction(this).setPlatform(platform).withMedia(web).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share library receives the result returned from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current video along with the screen; onResume continues it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player handled back itself, such as leaving full
        // screen; only otherwise does the activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player and the status bar setup once the screen is destroyed, so no video
        // keeps playing afterwards.
        Jzvd.releaseAllVideos();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Serves the prebuilt fragments in data rather than creating new ones; with five entries the
     * pager has five pages.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
