/*
 * Checks the team page's third tab. It lists players under a heading for each position, in the
 * order of the reply's keys, or shows the empty view when the reply is an empty array.
 */
package com.minerel.android.fragment;

import static com.minerel.android.fragment.TeamScheduleFragmentTest.rows;
import static com.minerel.android.fragment.TeamTrendsFragmentTest.open;
import static com.minerel.android.fragment.TeamTrendsFragmentTest.page;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A team's players under a heading for each position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every row
public class TeamGroupsFragmentTest {
    @Test
    public void showsThePlayersByPositionOrSaysThereAreNone() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first reply is an object of lists keyed "0" and "2", and the second reply, for a
            // new team screen, is an empty array.
            backend.reply("/app/Team/team_player", 200, "{\"0\":[{\"name\":\"Boss\",\"position\":\"主教练\"}],"
                    + "\"2\":[{\"name\":\"Nine\",\"position\":\"前锋\"},{\"name\":\"Eleven\",\"position\":\"前锋\"}]}")
                    .reply("/app/Team/team_player", 200, "[]");
            RecyclerView list = page(open(), 2, TeamGroupsFragment.class).findViewById(R.id.recy_team_groups);
            // Five rows: two headings and three players.
            TestBackend.await(() -> list.getChildCount() == 5);
            assertEquals(List.of("# 主教练", "Boss", "# 前锋", "Nine", "Eleven"), rows(list, R.id.tv_group_pname));

            // A fresh team screen makes a new request, which gets the empty reply.
            View none = page(open(), 2, TeamGroupsFragment.class);
            TestBackend.await(() -> none.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
        }
    }
}
