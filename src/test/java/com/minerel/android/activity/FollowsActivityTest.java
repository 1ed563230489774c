/*
 * Tests FollowsActivity, where a left list of categories picks which teams the grid shows. Tapping
 * a team toggles its tick, and the right-hand button sends every changed team in one follow or
 * unfollow request. After a change is confirmed, the grid reloads and an UpdateTeamFollowsEvent is
 * posted on the default EventBus; the Events subscriber counts these. The second test checks that
 * a guest gets a sign-in toast and no request, and that ticks which cancel out send nothing. Both
 * tests share the UserLoginManager singleton, so each one sets the login state it needs.
 */
package com.minerel.android.activity;

import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.events.UpdateTeamFollowsEvent;
import com.minerel.android.util.UserLoginManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing teams to follow by category, and unfollowing them under "my follows" (all over https). */
@RunWith(RobolectricTestRunner.class)
public class FollowsActivityTest {
    /**
     * The three team endpoints, keyed by path both in backend replies and in recorded calls.
     */
    private static final String TEAMS = "/app/Team/get_team_list", FOLLOW = "/app/Team/follow_team", UNFOLLOW = "/app/Team/canfollow_team";
    private static final String REDS = "{\"cid\":\"9\",\"cn_name\":\"Reds\"}", BLUES = "{\"cid\":\"10\",\"cn_name\":\"Blues\"}";
    /**
     * A process-wide singleton, so the sign-in done in one test stays in place until another test
     * changes it.
     */
    private final UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Counts every UpdateTeamFollowsEvent it receives. The first test registers it to confirm that
     * each follow or unfollow posts exactly one event.
     */
    public static class Events {
        public int count;

        @Subscribe
        public void on(UpdateTeamFollowsEvent event) {
            count++;
        }
    }

    /**
     * Passes the position as both the position and the row id, then idles the main looper so that
     * any work the click posted has run before the caller asserts.
     */
    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Queues three categories: index 0 is "follow" (my follows), index 1 is "hot" and index 2 is a
     * competition. The first test's initial load shows that the "hot" category is asked for first.
     */
    private static FollowsActivity open(TestBackend backend) {
        backend.reply("/app/Team/index", 200, "[{\"cid\":\"follow\",\"type_name\":\"我的关注\"},{\"cid\":\"hot\",\"type_name\":\"热门\"},"
                + "{\"cid\":\"1\",\"type_name\":\"英超\"}]");
        return Robolectric.buildActivity(FollowsActivity.class).setup().get();
    }

    @Test
    public void followsChosenTeamsThenUnfollowsThemUnderMyFollows() throws Exception {
        login.UserLoginSuccInit("13800000000", "pw", "tk");
        login.setUserId("42");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try (TestBackend backend = new TestBackend()) {
            // The four TEAMS replies match the four grid loads the test waits for: Reds and Blues,
            // then Blues alone after following Reds, then Reds under my follows, then nothing
            // after unfollowing.
            backend.reply(TEAMS, 200, "[" + REDS + "," + BLUES + "]").reply(TEAMS, 200, "[" + BLUES + "]")
                    .reply(TEAMS, 200, "[" + REDS + "]").reply(TEAMS, 200, "[]")
                    .reply(FOLLOW, 200, "{\"msg\":\"关注成功\"}").reply(UNFOLLOW, 200, "{\"msg\":\"已取消\"}");
            FollowsActivity activity = open(backend);
            AbsListView left = activity.findViewById(R.id.classify_left), grid = activity.findViewById(R.id.classify_grid);
            // Waits for all three categories and both teams of the first load.
            TestBackend.await(() -> left.getChildCount() == 3 && grid.getChildCount() == 2);
            // On this list request the auth field is recorded as null, while FOLLOW and UNFOLLOW
            // carry "Bearer tk"; user_id comes from setUserId.
            assertEquals(TEAMS + " null {\"user_id\":\"42\",\"cid\":\"hot\"}", last(backend, TEAMS));
            assertEquals("Reds", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
            tap(grid, 0);
            assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
            activity.findViewById(R.id.tv_right).performClick();
            // Confirming follows Reds: the grid reloads with Blues alone, and exactly one event
            // has been posted.
            TestBackend.await(() -> grid.getChildCount() == 1 && events.count == 1); // reloaded
            // Only the ticked team is sent, as a one-element array holding Reds' cid "9".
            assertEquals(FOLLOW + " Bearer tk {\"team_id\":[\"9\"]}", last(backend, FOLLOW));
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

            tap(left, 0); // my follows: every team there is ticked; untick one and confirm
            // The my-follows reply holds only Reds, so its name in the first cell marks that load
            // as done.
            TestBackend.await(() -> "Reds".equals(((TextView) grid.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString()));
            assertTrue(last(backend, TEAMS).contains("\"cid\":\"follow\""));
            assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
            tap(grid, 0);
            activity.findViewById(R.id.tv_right).performClick();
            // Unticking the only followed team and confirming leaves an empty grid and posts the
            // second event.
            TestBackend.await(() -> grid.getChildCount() == 0 && events.count == 2);
            assertEquals(UNFOLLOW + " Bearer tk {\"team_id\":[\"9\"]}", last(backend, UNFOLLOW));
        } finally {
            // Unregistered in finally so that the subscriber does not stay on the shared default
            // bus after this test.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void guestsAreAskedToSignInAndConfirmingNothingIsRefused() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TEAMS, 200, "[" + REDS + "]");
            // Signs out first so the screen opens as a guest.
            login.loginOut();
            open(backend);
            assertEquals("请登录", ShadowToast.getTextOfLatestToast());
            // Gives any stray list request time to be recorded before checking that none was sent.
            Thread.sleep(300);
            assertEquals(0, count(backend, TEAMS));

            login.UserLoginSuccInit("13800000000", "pw", "tk");
            login.setUserId("42");
            for (int tab : new int[]{1, 0}) { // a team ticked and unticked on "hot", or unticked and ticked on "my follows"
                FollowsActivity activity = open(backend);
                AbsListView left = activity.findViewById(R.id.classify_left), grid = activity.findViewById(R.id.classify_grid);
                TestBackend.await(() -> left.getChildCount() == 3 && grid.getChildCount() == 1);
                if (tab == 0) tap(left, 0);
                // Teams under my follows start ticked and teams under "hot" start unticked, so the
                // wait expects a ticked cell exactly when tab is 0.
                TestBackend.await(() -> grid.getChildCount() == 1 && (grid.getChildAt(0).findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE) == (tab == 0));
                // Two taps return the team to the state it started in, so confirming has no net
                // change to send.
                tap(grid, 0);
                tap(grid, 0);
                activity.findViewById(R.id.tv_right).performClick();
                // On "hot" the toast is "没有关注球队", and on my follows it is "没有操作"; either way the
                // screen refuses to send.
                assertEquals(tab == 1 ? "没有关注球队" : "没有操作", ShadowToast.getTextOfLatestToast());
            }
            // Summing both counts shows that neither the follow nor the unfollow endpoint was
            // called in any pass.
            assertEquals(0, count(backend, FOLLOW) + count(backend, UNFOLLOW));
        }
    }
}
