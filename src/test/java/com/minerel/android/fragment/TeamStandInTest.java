package com.minerel.android.fragment;

import static com.minerel.android.activity.MatchStandInTest.idle;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static com.minerel.android.fragment.TeamScheduleFragmentTest.rows;
import static com.minerel.android.fragment.TeamTrendsFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.DataRankActivity;
import com.minerel.android.activity.FollowsActivity;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.activity.MatchStandInTest;
import com.minerel.android.activity.TeamInfoActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The right-hand menu's tables and followed teams, the team picker, and a team's page, against the stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TeamStandInTest {
    @Before
    public void setUp() throws Exception {
        AiBaFragmentTest.clickable();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the item through the adapter view's item-click path, passing the position as the id
     * as well, then idles so the handler's posted work runs.
     */
    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the main screen and then its right-hand menu, idling after setup and again after the
     * tap so posted work has run before the views are read.
     */
    public static MainActivity menu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The team page header, as the fan count then the follow label, joined by a space.
     */
    private static String head(TeamInfoActivity team) {
        return text(team.getWindow().getDecorView(), R.id.tv_fans) + " " + text(team.getWindow().getDecorView(), R.id.tv_focus);
    }

    /**
     * The menu's three league tables. The first opens a rank screen with points, scorers and
     * assists from the seed.
     */
    @Test
    public void theMenusTablesOpenTheirPointsScorersAndAssists() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity main = menu();
            RecyclerView tables = main.findViewById(R.id.recy_datas);
            TestBackend.await(() -> tables.getChildCount() == 3);
            assertEquals(List.of("英超", "西甲", "中超"), rows(tables, R.id.tv_team_name));
            tables.getChildAt(0).performClick();
            DataRankActivity rank = Robolectric.buildActivity(DataRankActivity.class, started(main, DataRankActivity.class)).setup().get();
            RecyclerView table = rank.findViewById(R.id.recy_data_rank);
            // The points table holds four teams.
            TestBackend.await(() -> table.getChildCount() == 4);
            assertEquals(List.of("利物浦", "阿森纳", "曼城", "切尔西"), rows(table, R.id.tv_team_name));
            View top = table.getChildAt(0);
            // The top team's three fields, joined with spaces.
            assertEquals("7/4 7 2/1/0", text(top, R.id.tv_team_ds) + " " + text(top, R.id.tv_team_score) + " " + text(top, R.id.tv_team_spf));
            RecyclerView players = rank.findViewById(R.id.recy_sheshou_rank);
            // The scorers and assists tabs share one list, so after the switch to assists the wait
            // is on the first row's text changing, not on the count.
            rank.findViewById(R.id.rb_sheshou_rank).performClick();
            TestBackend.await(() -> players.getChildCount() == 6);
            assertEquals("马锐 利物浦 9", text(players.getChildAt(0), R.id.tv_team_name) + " " + text(players.getChildAt(0), R.id.tv_team_group)
                    + " " + text(players.getChildAt(0), R.id.tv_team_ball_in));
            rank.findViewById(R.id.rb_zhugong_rank).performClick();
            TestBackend.await(() -> "周航 7".equals(text(players.getChildAt(0), R.id.tv_team_name) + " " + text(players.getChildAt(0), R.id.tv_team_ball_in)));
            idle();
        }
    }

    /**
     * Following a second team in the picker adds it to the menu and gives its page one fan.
     * Unticking it in the picker's own list removes it from both.
     */
    @Test
    public void teamsFollowedFromThePickerShowInTheMenuAndOnTheirPageUntilUnfollowed() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MatchStandInTest.signIn(backend); // user 1, who follows 利物浦
            MainActivity main = menu();
            RecyclerView follows = main.findViewById(R.id.recy_myfollows);
            TestBackend.await(() -> follows.getChildCount() == 2); // and the tile that adds
            // While one team is followed, the tile at index 1 is the add tile.
            follows.getChildAt(1).performClick();
            FollowsActivity picker = Robolectric.buildActivity(FollowsActivity.class, started(main, FollowsActivity.class)).setup().get();
            AbsListView left = picker.findViewById(R.id.classify_left), grid = picker.findViewById(R.id.classify_grid);
            TestBackend.await(() -> left.getChildCount() == 6 && grid.getChildCount() == 3); // hot: 利物浦 (ticked), 阿森纳, 皇马
            // Only the first team, which is already followed, is ticked.
            assertEquals(View.VISIBLE + " " + View.GONE, grid.getChildAt(0).findViewById(R.id.iv_checked).getVisibility() + " "
                    + grid.getChildAt(1).findViewById(R.id.iv_checked).getVisibility());
            // Ticks the second hot team, and tv_right confirms to save the follow.
            tap(grid, 1);
            picker.findViewById(R.id.tv_right).performClick();
            TestBackend.await(() -> follows.getChildCount() == 3);
            // The new team now sits at index 1, ahead of the add tile, and its page opens with
            // team_id 13.
            follows.getChildAt(1).performClick();
            Intent arsenal = started(main, TeamInfoActivity.class);
            assertEquals("13", arsenal.getStringExtra("team_id"));
            TeamInfoActivity team = Robolectric.buildActivity(TeamInfoActivity.class, arsenal).setup().get();
            TestBackend.await(() -> "球迷：1 已关注".equals(head(team)));

            tap(left, 0); // my follows, all ticked: untick 阿森纳
            // My follows now lists two teams.
            TestBackend.await(() -> grid.getChildCount() == 2);
            tap(grid, 1);
            picker.findViewById(R.id.tv_right).performClick();
            // The grid drops to the one team still followed, and the menu goes back to one team
            // plus the add tile.
            TestBackend.await(() -> grid.getChildCount() == 1 && follows.getChildCount() == 2);
            // A new page built from the same intent reads the fan count afresh.
            TeamInfoActivity again = Robolectric.buildActivity(TeamInfoActivity.class, arsenal).setup().get();
            TestBackend.await(() -> "球迷：0 +关注".equals(head(again)));
            idle();
        }
    }

    /**
     * A team page built from its extras alone loads its news, fixtures and players tabs from the
     * seed.
     */
    @Test
    public void aTeamsPageShowsItsNewsFixturesAndPlayers() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class)
                    .putExtra("team_id", "11").putExtra("cn_name", "利物浦").putExtra("cat_id", "11");
            TeamInfoActivity team = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
            RecyclerView news = page(team, 0, TeamTrendsFragment.class).findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> news.getChildCount() == 3);
            assertEquals(List.of("韩冬膝伤将缺阵三周", "利物浦客场2-2战平曼城", "利物浦主场2-1力克切尔西"), rows(news, R.id.tv_team_title));
            RecyclerView fixtures = page(team, 1, TeamScheduleFragment.class).findViewById(R.id.recy_team_schedule);
            // Ten fixture rows: two month headings and eight fixtures, with one game in the
            // earlier month.
            TestBackend.await(() -> fixtures.getChildCount() == 10);
            assertEquals(List.of("# 2023年04月", "利物浦", "# 2023年11月", "阿森纳", "利物浦", "曼城", "利物浦", "阿森纳", "利物浦", "切尔西"),
                    rows(fixtures, R.id.tv_team1_name));
            RecyclerView players = page(team, 2, TeamGroupsFragment.class).findViewById(R.id.recy_team_groups);
            // Eleven player rows: five position headings and six players.
            TestBackend.await(() -> players.getChildCount() == 11);
            assertEquals(List.of("# 主教练", "林教练", "# 守门员", "高门", "# 前锋", "马锐", "# 中场", "周航", "# 后卫", "石磊", "韩冬"),
                    rows(players, R.id.tv_group_pname));
            idle();
        }
    }
}
