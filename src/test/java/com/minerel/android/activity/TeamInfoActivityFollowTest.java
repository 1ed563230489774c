package com.minerel.android.activity;

import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.last;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.events.UpdateTeamFollowsEvent;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.fragment.TeamTrendsFragmentTest;
import com.minerel.android.util.UserLoginManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following a team from its page (the team's circle cat_id is followed), and other screens are told. */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityFollowTest {
    private static final String INFO = "/app/Team/team_info", FOLLOW = "/app/Forum/follow", UNFOLLOW = "/app/Forum/canfollow";
    private final UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());

    public static class Events {
        public int count;

        @Subscribe
        public void on(UpdateTeamFollowsEvent event) {
            count++;
        }
    }

    private static String info(String name, int fans, int follow, String circle) {
        return "{\"cn_name\":\"" + name + "\",\"fans_num\":" + fans + ",\"is_follow\":" + follow + ",\"fourm_id\":\"" + circle + "\"}";
    }

    private static void await(TextView view, String text) throws InterruptedException {
        TestBackend.await(() -> text.equals(view.getText().toString()));
    }

    @Before
    public void setUp() throws Exception {
        AiBaFragmentTest.clickable();
    }

    @Test
    public void followsAndUnfollowsTheTeam() throws Exception {
        login.UserLoginSuccInit("13800000000", "pw", "tk");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try (TestBackend backend = new TestBackend()) {
            backend.reply(INFO, 200, info("Reds", 12, 0, "6")).reply(FOLLOW, 200, "{\"msg\":\"关注成功\"}").reply(UNFOLLOW, 200, "{\"msg\":\"已取消\"}");
            TeamInfoActivity activity = TeamTrendsFragmentTest.open();
            TextView focus = activity.findViewById(R.id.tv_focus);
            await(activity.findViewById(R.id.tv_fans), "球迷：12");
            assertEquals("+关注", focus.getText().toString());
            focus.performClick();
            await(focus, "已关注");
            assertEquals(FOLLOW + " Bearer tk {\"cat_id\":\"1\"}", last(backend, FOLLOW));
            assertEquals(1, events.count);
            Thread.sleep(1000); // taps at least a second apart
            focus.performClick();
            await(focus, "+关注");
            assertEquals(UNFOLLOW + " Bearer tk {\"cat_id\":\"1\"}", last(backend, UNFOLLOW));
            assertEquals(2, events.count);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void guestsCannotFollowAndTheTeamsCircleOpens() throws Exception {
        login.loginOut();
        try (TestBackend backend = new TestBackend()) {
            backend.reply(INFO, 200, info("Reds", 12, 1, "6"));
            TeamInfoActivity activity = TeamTrendsFragmentTest.open();
            TextView focus = activity.findViewById(R.id.tv_focus);
            await(focus, "已关注");
            focus.performClick();
            Thread.sleep(300);
            await(focus, "已关注");
            assertEquals(0, count(backend, UNFOLLOW));
            activity.findViewById(R.id.tv_go_aiba).performClick();
            Intent circle = started(activity, CircleActivity.class);
            assertEquals("6", circle.getStringExtra("cat_id"));
            assertEquals("Reds", circle.getStringExtra("catName"));
        }
    }
}
