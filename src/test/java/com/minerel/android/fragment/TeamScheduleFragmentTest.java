/*
 * Checks that the team page's second tab groups fixtures under a heading for each month, from a
 * canned schedule whose times are Unix seconds. rows, which other team tests also use, turns the
 * visible list into strings.
 */
package com.minerel.android.fragment;

import static com.minerel.android.fragment.TeamTrendsFragmentTest.open;
import static com.minerel.android.fragment.TeamTrendsFragmentTest.page;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A team's fixtures under a heading for each month. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every row
public class TeamScheduleFragmentTest {
    private static final String SCHEDULE = "/app/Team/team_schedule";

    /** The rows on screen: "# heading" or the body's text. */
    static List<String> rows(RecyclerView list, int body) {
        // A child with tv_head_name is a heading, written as "# " plus its text. Any other child
        // is read through the body id, so a row without that id throws.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView head = list.getChildAt(i).findViewById(R.id.tv_head_name);
            rows.add(head != null ? "# " + head.getText() : ((TextView) list.getChildAt(i).findViewById(body)).getText().toString());
        }
        return rows;
    }

    /**
     * One fixture against a fixed away side, with begin_time in seconds.
     */
    private static String match(String home, long time) {
        return "{\"team1_name\":\"" + home + "\",\"team2_name\":\"Reds\",\"begin_time\":" + time + "}";
    }

    /**
     * The second March fixture comes last in the reply, yet it shows under the March heading with
     * the first one, before April. Two headings plus three fixtures make 5 rows.
     */
    @Test
    public void showsTheFixturesByMonth() throws Exception {
        try (TestBackend backend = new TestBackend()) { // 15 March, 15 April, 20 March 2019, noon UTC
            backend.reply(SCHEDULE, 200, "{\"data\":[" + match("Blues", 1552651200) + "," + match("Greens", 1555329600) + ","
                    + match("Whites", 1553083200) + "]}");
            View page = page(open(), 1, TeamScheduleFragment.class);
            RecyclerView list = page.findViewById(R.id.recy_team_schedule);
            TestBackend.await(() -> list.getChildCount() == 5);
            assertEquals(List.of("# 2019年03月", "Blues", "Whites", "# 2019年04月", "Greens"), rows(list, R.id.tv_team1_name));
            assertEquals(View.GONE, page.findViewById(R.id.rl_emptyview).getVisibility());
        }
    }
}
