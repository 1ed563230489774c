/*
 * Robolectric tests of following a team from its page. A signed-in user opens the team from the
 * right-hand menu of followed teams, unfollows it and follows it again, while the menu's tiles and
 * a freshly opened page must agree with each change. A signed-out guest can't follow, and the
 * circle button opens that team's circle. head() joins the fan count and the follow button's text
 * into one string that open() waits for.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MomentsActivityTest.click;
import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.fragment.TeamStandInTest;
import com.minerel.android.util.UserLoginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following a team from its page, against the stand-in: the page, its fans and the right-hand menu show it. */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityFollowTest {
    private static String head(TeamInfoActivity team) {
        // For example "球迷：2 已关注": the fan count text, a space, then the follow button's text.
        return ((TextView) team.findViewById(R.id.tv_fans)).getText() + " " + ((TextView) team.findViewById(R.id.tv_focus)).getText();
    }

    /**
     * Waits until the page shows the expected head, so its data has loaded before the test acts on
     * it.
     */
    private static TeamInfoActivity open(Intent intent, String head) throws InterruptedException {
        TeamInfoActivity team = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        TestBackend.await(() -> head.equals(head(team)));
        return team;
    }

    @Before
    public void setUp() throws Exception {
        // Runs AiBaFragmentTest's shared preparation before each test.
        AiBaFragmentTest.clickable();
    }

    @Test
    public void aTeamsPageUnfollowsAndFollowsTheTeam() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MatchStandInTest.signIn(backend); // user 1, who follows 利物浦 (as user 2 does)
            MainActivity main = TeamStandInTest.menu();
            RecyclerView follows = main.findViewById(R.id.recy_myfollows);
            TestBackend.await(() -> follows.getChildCount() == 2); // 利物浦 and the tile that adds
            follows.getChildAt(0).performClick();
            // The intent the menu started is kept and reused, so each later page opens for the
            // same team.
            Intent liverpool = started(main, TeamInfoActivity.class);
            TeamInfoActivity team = open(liverpool, "球迷：2 已关注");
            click(team.findViewById(R.id.tv_focus));
            // The open page keeps showing 2 fans after unfollowing; only the follow text changes,
            // while the menu loses the team's tile.
            TestBackend.await(() -> "球迷：2 +关注".equals(head(team)) && follows.getChildCount() == 1);
            // A page opened after unfollowing shows the lower count, 1 fan; following from it
            // brings the tile back.
            click(open(liverpool, "球迷：1 +关注").findViewById(R.id.tv_focus));
            TestBackend.await(() -> follows.getChildCount() == 2);
            open(liverpool, "球迷：2 已关注");
            MatchStandInTest.idle();
        }
    }

    @Test
    public void guestsCannotFollowAndTheTeamsCircleOpens() throws Exception {
        // Signs out before the page opens, so the page loads as a guest.
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        try (TestBackend backend = new TestBackend()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class)
                    .putExtra("team_id", "11").putExtra("cn_name", "利物浦").putExtra("cat_id", "11");
            TeamInfoActivity team = open(intent, "球迷：2 +关注");
            click(team.findViewById(R.id.tv_focus));
            // The pause gives a follow request time to arrive; there must be none, and the page
            // must not change.
            Thread.sleep(300);
            assertEquals("球迷：2 +关注", head(team));
            assertEquals(0, count(backend, "/app/Forum/follow"));
            team.findViewById(R.id.tv_go_aiba).performClick();
            Intent circle = started(team, CircleActivity.class);
            // The circle opens with cat_id "1" and the team's name, not with the "11" cat_id extra
            // this page was given.
            assertEquals("1 利物浦", circle.getStringExtra("cat_id") + " " + circle.getStringExtra("catName"));
            MatchStandInTest.idle();
        }
    }
}
