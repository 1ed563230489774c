/*
 * Robolectric tests that queue no replies, so every answer comes from the data already held by the
 * TestBackend's api store. The first test pages through the match tab by competition and checks
 * that a page's view is rebuilt. The second walks the chooser through to a day's list. The third
 * opens a match and checks its events, stats, analysis, vote, lineup page, player lists and video.
 * MatchListTest's helpers and MatchDetailActivityTest's tab and texts are reused, and the very
 * tall screen lets long lists lay out fully for rows().
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchDetailActivityTest.tab;
import static com.minerel.android.activity.MatchDetailActivityTest.texts;
import static com.minerel.android.activity.MatchListTest.dragUp;
import static com.minerel.android.activity.MatchListTest.pick;
import static com.minerel.android.activity.MatchListTest.rows;
import static com.minerel.android.activity.MatchListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.fragment.MatchConditionFragment;
import com.minerel.android.fragment.MatchDataFragment;
import com.minerel.android.fragment.MatchFragment;
import com.minerel.android.fragment.MatchRecommendFragment;
import com.minerel.android.fragment.MatchTeamFragment;
import com.minerel.android.fragment.MatchTeamInfoFragment;
import com.minerel.android.util.LoadingDialog;
import com.minerel.android.util.UserLoginManager;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The match tab, the match chooser and a match's page, against the stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MatchStandInTest {
    @Before
    public void setUp() throws Exception {
        AiBaFragmentTest.clickable();
    }

    /** Waits for the loading dialogs to close (the shared one must not stay open; the update offer may). */
    public static void idle() throws InterruptedException {
        // Unlike MatchListTest.loaded(), this checks every shown dialog but only waits on
        // LoadingDialog ones, so another dialog left open does not block it.
        TestBackend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /** Signs in as seed user 1 with a token the stand-in knows. */
    public static void signIn(TestBackend backend) {
        // The session is set in UserLoginManager, and the store maps "tok1" to user 1. Requests
        // that carry that token then resolve to that user.
        UserLoginManager user = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());
        user.UserLoginSuccInit("13800000001", "123456", "tok1");
        user.setUserId("1");
        backend.api.store.tokens.put("tok1", 1);
    }

    /** The match list of the Match tab's page for that competition (the tab's own pages), once it has a view. */
    private static RecyclerView list(MainActivity activity, String cid) {
        // The tab's pages are child fragments of MatchFragment, matched by their "cid" argument.
        // This returns null until the page has a view, which is why callers await it.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MatchFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof MatchRecommendFragment && cid.equals(f.getArguments().getString("cid")) && f.getView() != null) return f.getView().findViewById(R.id.recy_match);
            }
        }
        return null;
    }

    @Test
    public void matchTabShowsEachCompetitionsMatchesByDayAndPagesOn() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ll_match).performClick();
            TestBackend.await(() -> activity.findViewById(R.id.match_viewpage) != null);
            ViewPager pager = activity.findViewById(R.id.match_viewpage);
            TestBackend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3); // 英超 西甲 中超
            TestBackend.await(() -> list(activity, "7") != null && list(activity, "7").getAdapter().getItemCount() == 16); // 10 matches under 6 days
            RecyclerView list = list(activity, "7");
            // Only the first eleven rows are compared, and matches on one day keep the order
            // shown.
            assertEquals(List.of("2023-04-08", "利物浦 已完赛 3-1", "2023-11-11", "利物浦 录像 2-1", "阿森纳 已完赛 0-0", "2023-11-12",
                    "切尔西 已完赛 1-3", "曼城 已完赛 2-2", "2023-11-18", "利物浦 上半场 1-0", "切尔西 未开赛 0-0"), rows(list).subList(0, 11));
            idle();
            // Scrolling to the last item puts the list at its end, so the drag below loads the
            // next page.
            list.scrollToPosition(15);
            shadowOf(Looper.getMainLooper()).idle();
            dragUp((View) list.getParent());
            TestBackend.await(() -> list.getAdapter().getItemCount() == 20); // the last 3, one on a new day
            idle();
            list.scrollToPosition(19);
            shadowOf(Looper.getMainLooper()).idle();
            dragUp((View) list.getParent()); // page 3 is empty
            // The request for page 3 is the only sign that the empty page was asked for.
            TestBackend.await(() -> MatchListTest.calls(backend, "/app/Contest/list", "cid", "page").contains("7 3"));
            idle();
            pager.setCurrentItem(1);
            TestBackend.await(() -> list(activity, "10") != null && list(activity, "10").getAdapter().getItemCount() == 6);
            idle();
            pager.setCurrentItem(2); // 英超's view goes
            idle();
            pager.setCurrentItem(0); // and is made again, from page 1
            // A different RecyclerView with 16 items means the rebuilt page loaded again from page
            // 1, not from where paging stopped.
            TestBackend.await(() -> list(activity, "7") != null && list(activity, "7") != list && list(activity, "7").getAdapter().getItemCount() == 16);
            idle();
        }
    }

    @Test
    public void chooserPicksEachLevelAndADayThenListsThoseMatches() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            ChooseMatchActivity choose = Robolectric.buildActivity(ChooseMatchActivity.class).setup().get();
            TestBackend.await(() -> "欧洲 英格兰 英超".equals(text(choose, R.id.tv_chose_zhou) + " " + text(choose, R.id.tv_chose_Guo) + " " + text(choose, R.id.tv_chose_group3)));
            idle();
            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(1);
            idle();
            choose.findViewById(R.id.tv_chose_Guo).performClick();
            pick(0);
            idle();
            choose.findViewById(R.id.tv_chose_group3).performClick();
            pick(0);
            choose.findViewById(R.id.tv_chose_time).performClick();
            // The date picker takes year, month and day, in that wheel order.
            pick(2023, 11, 12);
            assertEquals("亚洲 中国 中超 2023-11-12", text(choose, R.id.tv_chose_zhou) + " " + text(choose, R.id.tv_chose_Guo) + " "
                    + text(choose, R.id.tv_chose_group3) + " " + text(choose, R.id.tv_chose_time));
            choose.findViewById(R.id.btn_commit).performClick();
            ChooseMatchDetailActivity day = Robolectric.buildActivity(ChooseMatchDetailActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
            RecyclerView list = day.findViewById(R.id.recy_match);
            TestBackend.await(() -> list.getChildCount() == 4);
            assertEquals("中超", text(day, R.id.tv_title));
            // The list shows the chosen day and a later day for that competition.
            assertEquals(List.of("2023-11-12", "国安 已完赛 1-1", "2023-11-19", "申花 未开赛 0-0"), rows(list));
            idle();
        }
    }

    @Test
    public void aMatchShowsEventsStatsAnalysisLineupsAndTakesAVote() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            signIn(backend);
            Intent from = new Intent(RuntimeEnvironment.getApplication(), ChooseMatchDetailActivity.class).putExtra("cid", "7").putExtra("begin_time", "2023-11-18");
            ChooseMatchDetailActivity day = Robolectric.buildActivity(ChooseMatchDetailActivity.class, from).setup().get();
            RecyclerView rows = day.findViewById(R.id.recy_match);
            TestBackend.await(() -> rows.getChildCount() > 1);
            idle();
            // Child 0 is the day header, so child 1 is the first match.
            rows.getChildAt(1).performClick();
            ActivityController<MatchDetailActivity> c = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(day).getNextStartedActivity()).setup();
            MatchDetailActivity a = c.get();
            assertEquals("利物浦 VS 阿森纳 1:0 上半场", text(a, R.id.tv_title) + " " + text(a, R.id.tv_team1_score) + ":" + text(a, R.id.tv_team2_score) + " " + text(a, R.id.tv_live_status));
            RecyclerView events = tab(c, MatchConditionFragment.class).findViewById(R.id.recy_match_condition);
            TestBackend.await(() -> events.getChildCount() == 3);
            // Events are listed newest first, by minute.
            assertEquals(List.of("40' 冯梭 黄牌", "23' 马锐 进球 1-0", "1' 比赛开始"), texts(events, R.id.tv_desc));
            assertEquals(List.of("58%", "7", "3"), texts(tab(c, MatchConditionFragment.class).findViewById(R.id.recy_match_second), R.id.tv_left_count));
            idle();

            ViewPager pager = a.findViewById(R.id.viewpage_act_match);
            pager.setCurrentItem(4); // straight to the analysis: its reply comes after it is shown
            View data = tab(c, MatchDataFragment.class);
            RecyclerView meetings = data.findViewById(R.id.recy_history_first), recent = data.findViewById(R.id.recy_recent_team1);
            // The analysis tab fills two meetings and four recent matches once its reply lands.
            TestBackend.await(() -> meetings.getChildCount() == 2 && recent.getChildCount() == 4);
            assertEquals("17 韩冬 膝伤", text(data, R.id.tv_team_score_count) + " " + text(data.findViewById(R.id.lv_team1), R.id.tv_u_name) + " "
                    + text(data.findViewById(R.id.lv_team1), R.id.tv_desc));
            assertEquals(List.of("足总杯", "英超"), texts(meetings, R.id.tv_match_name));
            data.findViewById(R.id.tv_same_home_away).performClick(); // meetings with the same home side
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("英超"), texts(meetings, R.id.tv_match_name));
            data.findViewById(R.id.tv_same_match).performClick(); // recent matches in the same competition
            shadowOf(Looper.getMainLooper()).idle();
            // The same-competition filter keeps only the 英超 entries among the recent matches.
            assertEquals(List.of("英超", "英超", "英超"), texts(recent, R.id.tv_match_name));

            // The stored data already counts one voter, and tapping the left side raises it to
            // two.
            TestBackend.await(() -> "猜胜负（1人参与）".equals(text(data, R.id.tv_guess_total)));
            idle();
            data.findViewById(R.id.ll_left_like).performClick();
            TestBackend.await(() -> "猜胜负（2人参与）".equals(text(data, R.id.tv_guess_total)));
            assertEquals("已支持 100% 支持成功", text(data, R.id.tv_like_left) + " " + text(data, R.id.tv_win_count) + " " + ShadowToast.getTextOfLatestToast());
            idle();

            pager.setCurrentItem(2);
            // The shadow WebView only records the URL, so the page is read directly to check its
            // lineup text.
            String page = shadowOf((WebView) tab(c, MatchTeamFragment.class).findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals("https://app.host.example/api/Html/match_lineup?id=105&status=2", page);
            try (InputStream in = new URL(page).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.contains("11 马锐 前锋") && html.contains("7 冯梭 中场"));
            }
            idle();
            pager.setCurrentItem(3);
            View lineups = tab(c, MatchTeamInfoFragment.class);
            RecyclerView players = lineups.findViewById(R.id.recy);
            TestBackend.await(() -> players.getChildCount() == 4);
            assertEquals(List.of("高门", "石磊", "周航", "马锐"), texts(players, R.id.tv_user_name));
            lineups.findViewById(R.id.rb_right_team).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("吴门", "郑卫", "冯梭"), texts(players, R.id.tv_user_name));
            idle();

            // The video address comes from match 105 in the store, the same match the screen
            // shows.
            String url = backend.api.store.find("matches", "id", 105).get("play_url").getAsString();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(in.readAllBytes().length > 0); // the stand-in serves it
            }
            // Robolectric's media player needs media info registered for a data source before it
            // can prepare it. This registers 60000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            TestBackend.await(() -> a.findViewById(R.id.ll_start_match).getVisibility() == View.VISIBLE);
            a.findViewById(R.id.ll_start_match).performClick(); // 观看
            TestBackend.await(() -> JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING);
            assertEquals("利物浦 VS 阿森纳", ((JzvdStd) a.findViewById(R.id.videoplayer)).titleTextView.getText().toString());
            // Leaving the player hides its view and returns the player status to normal.
            a.findViewById(R.id.tv_out_play).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.videoplayer).getVisibility());
            assertEquals(Jzvd.CURRENT_STATE_NORMAL, JzvdStd.getCurrentStatus());
            // The controller is taken through pause, stop and destroy to end the screen's
            // lifecycle before the backend closes.
            c.pause().stop().destroy();
        }
    }
}
