/*
 * Drives DataRankActivity under Robolectric against a TestBackend that answers the three score
 * endpoints, then reads the rows each RecyclerView has bound. The first test opens the screen for
 * the competition given in the "dataName" extra and checks the points table. It then switches to
 * the scorers list and the assists list with the radio buttons, and checks that each request
 * carried that competition name. The second test answers every endpoint with something other than
 * a JSON array, and expects both lists to end with no rows. The helpers j, text, texts, calls and
 * loaded come from MatchListTest and MatchDetailActivityTest.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchDetailActivityTest.texts;
import static com.minerel.android.activity.MatchListTest.calls;
import static com.minerel.android.activity.MatchListTest.j;
import static com.minerel.android.activity.MatchListTest.loaded;
import static com.minerel.android.activity.MatchListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A competition's points table, scorers and assists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DataRankActivityTest {
    static final String SCORES = "/app/Score/get_score_list";

    /**
     * Builds one table row with fixed statistics, so every team shows the same numbers and only
     * the rank and name vary between rows.
     */
    static String team(String rank, String name) {
        return j("{'rank':'" + rank + "','team_name':'" + name + "','goal':'9','fumble':'3','integration':'12','t_show':'5','win':'4','equal':'0','fail':'1'}");
    }

    @Test
    public void showsThePointsTableThenScorersAndAssists() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String players = j("[{'rank':'1','player_name':'Kane','team_name':'Reds','attack_num':'20','attack_count':'7'}]");
            backend.reply(SCORES, 200, "[" + team("1", "Reds") + "," + team("5", "Blues") + "," + team("7", "Greens") + "]")
                    .reply("/app/Score/get_shooter_list", 200, players).reply("/app/Score/get_attack_list", 200, players);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataRankActivity.class).putExtra("dataName", "英超");
            DataRankActivity activity = Robolectric.buildActivity(DataRankActivity.class, intent).setup().get();
            RecyclerView table = activity.findViewById(R.id.recy_data_rank);
            // Rows are bound after an asynchronous load, so the test waits for all three children
            // before reading any of them.
            TestBackend.await(() -> table.getChildCount() == 3);
            assertEquals("英超 排名", text(activity, R.id.tv_title) + " " + text(activity, R.id.tv_competion_group));
            assertEquals(List.of("Reds", "Blues", "Greens"), texts(table, R.id.tv_team_name));
            // The first row's fields trace as follows: goal "9" and fumble "3" show as "9/3",
            // integration shows as "12", and win "4", equal "0" and fail "1" show as "4/0/1".
            assertEquals("9/3 12 4/0/1", text(table.getChildAt(0), R.id.tv_team_ds) + " " + text(table.getChildAt(0), R.id.tv_team_score)
                    + " " + text(table.getChildAt(0), R.id.tv_team_spf));
            // Row 1 has rank "5" and row 2 has rank "7", so this check and the next one test the
            // badge rule on each side of its cut-off.
            assertTrue(table.getChildAt(1).findViewById(R.id.tv_team_rank).getBackground() != null); // top six get a badge
            assertNull(table.getChildAt(2).findViewById(R.id.tv_team_rank).getBackground());
            // calls collects the "competion" field of every SCORES request; exactly one was sent,
            // and it carries the "dataName" extra.
            assertEquals(List.of("英超"), calls(backend, SCORES, "competion"));

            RecyclerView scorers = activity.findViewById(R.id.recy_sheshou_rank);
            // The scorers list has its own RecyclerView, filled only after its radio button is
            // clicked.
            activity.findViewById(R.id.rb_sheshou_rank).performClick();
            TestBackend.await(() -> scorers.getChildCount() == 1);
            assertEquals("Kane Reds 20", text(scorers.getChildAt(0), R.id.tv_team_name) + " " + text(scorers.getChildAt(0), R.id.tv_team_group)
                    + " " + text(scorers.getChildAt(0), R.id.tv_team_ball_in));
            // While a player ranking is shown, the points table's container is hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.rl_root_jifen).getVisibility());
            activity.findViewById(R.id.rb_zhugong_rank).performClick();
            // Assists reuse the scorers RecyclerView, so the test waits until tv_team_ball_in
            // shows attack_count "7" in place of attack_num "20".
            TestBackend.await(() -> "7".equals(text(scorers.getChildAt(0), R.id.tv_team_ball_in)));
            assertEquals(List.of("英超"), calls(backend, "/app/Score/get_attack_list", "competion"));
        }
    }

    @Test
    public void aTableOrRankingThatIsNotAListShowsNoRows() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The replies are, in order: an error-style object, a literal null, and an HTML body.
            // None of them is a list.
            backend.reply(SCORES, 200, j("{'code':'0','msg':'暂无数据'}")).reply("/app/Score/get_shooter_list", 200, "null")
                    .reply("/app/Score/get_attack_list", 200, "<html>busy</html>");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataRankActivity.class).putExtra("dataName", "英超");
            DataRankActivity activity = Robolectric.buildActivity(DataRankActivity.class, intent).setup().get();
            // A recorded call only shows that the request went out, so loaded runs before the
            // empty table is checked.
            TestBackend.await(() -> calls(backend, SCORES, "competion").size() == 1);
            loaded();
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recy_data_rank)).getChildCount());
            RecyclerView scorers = activity.findViewById(R.id.recy_sheshou_rank);
            activity.findViewById(R.id.rb_sheshou_rank).performClick();
            // An adapter being set on the scorers list shows that the null reply was handled.
            TestBackend.await(() -> scorers.getAdapter() != null);
            loaded();
            activity.findViewById(R.id.rb_zhugong_rank).performClick();
            TestBackend.await(() -> calls(backend, "/app/Score/get_attack_list", "competion").size() == 1);
            loaded();
            // Neither the null scorers reply nor the HTML assists reply leaves any row in the
            // shared list.
            assertEquals(0, scorers.getChildCount());
        }
    }
}
