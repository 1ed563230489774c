/*
 * Drives CircleActivity against replies queued on TestBackend per path, checking the header, the
 * pinned list, the two RecentTieziFragment tabs, follow and unfollow, feedback and token renewal.
 * The header and each tab all call LIST, so the tests queue as many LIST replies as calls they
 * expect, in order. The count and last helpers from AiBaFragmentTest read the recorded calls.
 * setUp signs out the shared UserLoginManager before every test, so sign-in state does not carry
 * over. Tests that need a user sign in explicitly.
 */
package com.minerel.android.activity;

import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.last;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static com.minerel.android.fragment.AiBaFragmentTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.fragment.RecentTieziFragment;
import com.minerel.android.util.UserLoginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One circle: header, pinned posts, posts by tab, follow, feedback. Header (https) and tabs (http) share a path and replies. */
@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {
    /**
     * FOLLOW and UNFOLLOW are separate paths, and the tests check which one each tap reaches.
     */
    static final String LIST = "/app/Forum/list_v2", FOLLOW = "/app/Forum/follow", UNFOLLOW = "/app/Forum/canfollow";
    /**
     * Shared header: circle name, three fans, not followed (cat_follow 0), one pinned post with id
     * 20 and manager user 77. The trailing comma lets posts() append the list field.
     */
    private static final String HEAD = "\"listinfo\":{\"cat_name\":\"Blues\",\"cat_fans_num\":3,\"cat_follow\":0},"
            + "\"stick_list\":[{\"id\":\"20\",\"article_name\":\"Rules\"}],\"check_forum_manage\":{\"user_id\":\"77\"},";
    private final UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds a full LIST reply with ids from 21 upward: posts("A", "B") gives ids 21 and 22, and
     * posts() gives an empty data array. Titles are inserted unescaped, so they must not hold
     * quotes.
     */
    static String posts(String... titles) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < titles.length; i++) b.append(i > 0 ? "," : "").append("{\"id\":\"").append(21 + i).append("\",\"article_name\":\"").append(titles[i]).append("\",\"list_img\":[]}");
        return "{" + HEAD + "\"list\":{\"data\":[" + b + "]}}";
    }

    static CircleActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("cat_id", "6").putExtra("catName", "Blu");
        return Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
    }

    /** The page of a tab: order 0 latest, 1 hot. */
    static View tab(CircleActivity activity, int order) {
        // Finds the tab by the "order" argument rather than by position. It returns null until
        // that fragment is added, so callers must open the tab first.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentTieziFragment && f.getArguments().getInt("order") == order) return f.getView();
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        AiBaFragmentTest.clickable();
        // Starts each test as a guest.
        login.loginOut();
    }

    @Test
    public void showsTheCircleAndItsPostsByTabAndLeadsToPostsNewPostAndFeedback() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first two replies answer the header and the latest tab; the third is for the hot
            // tab, which only loads when shown.
            backend.reply(LIST, 200, posts("First")).reply(LIST, 200, posts("First")).reply(LIST, 200, posts("Hot one", "Hot two"));
            CircleActivity activity = open();
            RecyclerView latest = tab(activity, 0).findViewById(R.id.recy), pinned = activity.findViewById(R.id.recy_stick);
            TestBackend.await(() -> latest.getChildCount() == 1 && pinned.getChildCount() == 1);
            assertEquals("粉丝：3", ((TextView) activity.findViewById(R.id.tv_circ_fans)).getText().toString());
            String call = last(backend, LIST);
            // A guest's call carries the circle id and order 0 but no user_id.
            assertTrue(call, call.contains("\"cat_id\":\"6\"") && call.contains("\"order\":\"0\"") && !call.contains("user_id"));
            latest.getChildAt(0).performClick();
            // A post row opens the article with its own id, 21 for the first post, while the
            // pinned row opens id 20.
            assertEquals("21", started(activity, ArticleDetailActivity.class).getStringExtra("id"));
            pinned.getChildAt(0).performClick();
            assertEquals("20", started(activity, ArticleDetailActivity.class).getStringExtra("id"));

            ((ViewPager) activity.findViewById(R.id.viewpage_act_circle)).setCurrentItem(1);
            TestBackend.await(() -> ((ViewGroup) tab(activity, 1).findViewById(R.id.recy)).getChildCount() == 2);
            activity.findViewById(R.id.rl_publish).performClick();
            assertEquals("6", started(activity, PublishTieziActivity.class).getStringExtra("catId"));
            shadowOf(Looper.getMainLooper()).idle(); // bound clicks are taken one per looper turn
            activity.findViewById(R.id.iv_share).performClick();
            ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items)).getChildAt(0)).getChildAt(0).performClick();
            // The first share item leads to feedback addressed to manager 77 from HEAD.
            assertEquals("77", started(activity, FeedBackActivity.class).getStringExtra("managerId"));
        }
    }

    @Test
    public void followsAndUnfollowsTheCircle() throws Exception {
        // Signs in with token "tk", which the follow calls must carry as a Bearer header.
        login.UserLoginSuccInit("13800000000", "pw", "tk");
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, posts("First")).reply(FOLLOW, 200, "{\"msg\":\"关注成功\"}").reply(UNFOLLOW, 200, "{\"msg\":\"已取消\"}");
            CircleActivity activity = open();
            TextView focus = activity.findViewById(R.id.tv_circ_focus);
            // The button starts as not followed because HEAD has cat_follow 0.
            TestBackend.await(() -> "+关注".equals(focus.getText().toString()));
            focus.performClick();
            TestBackend.await(() -> "已关注".equals(focus.getText().toString()));
            // Recorded calls have the form path, auth header, then JSON body.
            assertEquals(FOLLOW + " Bearer tk {\"cat_id\":\"6\"}", last(backend, FOLLOW));
            Thread.sleep(1000); // taps at least a second apart
            focus.performClick();
            TestBackend.await(() -> "+关注".equals(focus.getText().toString()));
            assertEquals(UNFOLLOW + " Bearer tk {\"cat_id\":\"6\"}", last(backend, UNFOLLOW));
        }
    }

    @Test
    public void postsPageOnEmptyTabsSaySoGuestsCannotFollowAndNoManagerMeansNoFeedback() throws Exception {
        // Dropping check_forum_manage leaves the circle without a manager.
        String noManager = posts("First").replace("\"check_forum_manage\":{\"user_id\":\"77\"},", "");
        try (TestBackend backend = new TestBackend()) {
            // The third reply is an empty list, for the latest tab's second page.
            backend.reply(LIST, 200, noManager).reply(LIST, 200, noManager).reply(LIST, 200, posts());
            CircleActivity activity = open();
            View latest = tab(activity, 0);
            RecyclerView list = latest.findViewById(R.id.recy);
            // Two LIST calls, one for the header and one for the latest tab, must be done before
            // paging.
            TestBackend.await(() -> list.getChildCount() == 1 && count(backend, LIST) == 2);
            swipe(latest.findViewById(R.id.refreshlayout), -300); // an empty later page keeps the rows and releases the footer
            TestBackend.await(() -> count(backend, LIST) == 3);
            swipe(latest.findViewById(R.id.refreshlayout), -300);
            // A second pull asks for page 3, so the empty page 2 did not stop further paging.
            TestBackend.await(() -> last(backend, LIST).contains("\"page\":\"3\""));
            assertEquals(1, list.getChildCount());
            assertEquals(View.GONE, latest.findViewById(R.id.ll_empty).getVisibility());
            ((ViewPager) activity.findViewById(R.id.viewpage_act_circle)).setCurrentItem(1);
            // The hot tab's load finds nothing, and it must show its empty view.
            TestBackend.await(() -> tab(activity, 1).findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

            activity.findViewById(R.id.tv_circ_focus).performClick();
            // Gives any follow request time to be recorded before asserting that none was sent.
            Thread.sleep(300);
            assertEquals(0, count(backend, FOLLOW)); // guest
            activity.findViewById(R.id.iv_share).performClick();
            ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items)).getChildAt(0)).getChildAt(0).performClick();
            // With no manager, feedback only shows a toast and starts no activity.
            assertEquals("未设置管理员", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aRefreshThatFailsShowsNoPinnedPostsItTookAway() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The third LIST call gets a 500 with msg "busy".
            backend.reply(LIST, 200, posts("First")).reply(LIST, 200, posts("First")).reply(LIST, 500, "{\"code\":500,\"msg\":\"busy\"}");
            CircleActivity activity = open();
            RecyclerView pinned = activity.findViewById(R.id.recy_stick);
            TestBackend.await(() -> pinned.getChildCount() == 1 && count(backend, LIST) == 2);
            // A positive offset pulls down to refresh, while a negative one pulls up for the next
            // page.
            swipe(activity.findViewById(R.id.refreshlayout), 300);
            // The refresh repeats both LIST calls, bringing the count to four, and the failed
            // reply's msg is toasted.
            TestBackend.await(() -> count(backend, LIST) == 4 && "busy".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idle();
            // The refresh clears the pinned posts, and the failed reply does not bring them back.
            assertEquals(0, pinned.getChildCount());
        }
    }

    @Test
    public void aRefusedHeaderWithoutTokenSignsInOnceAndIsNotSentAgain() throws Exception {
        login.UserLoginSuccInit("13800000000", "pw", "tk");
        try (TestBackend backend = new TestBackend()) {
            // The header call is refused with 401 and sign-in returns a new token; no second LIST
            // reply is queued.
            backend.reply(LIST, 401, "{\"code\":401,\"msg\":\"token\"}").reply("/app/Login", 200, "{\"token\":\"new\"}");
            open();
            TestBackend.await(() -> count(backend, "/app/Login") == 1);
            // Waits and idles so that any repeated header call and sign-in would run before the
            // count is checked.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, count(backend, "/app/Login"));
        }
    }

    @Test
    public void aCircleMadeAgainFromItsSavedStateRefreshesTheTabItShows() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("cat_id", "2");
            ActivityController<CircleActivity> first = Robolectric.buildActivity(CircleActivity.class, intent).setup();
            TestBackend.await(() -> ((RecyclerView) tab(first.get(), 0).findViewById(R.id.recy)).getChildCount() == 2);
            Bundle state = new Bundle();
            // Saves state, then tears the first activity down fully before the second is built
            // from that state.
            first.saveInstanceState(state).pause().stop().destroy();
            // The recreated activity gets the restored fragments, which tab() must find, and they
            // must load their posts again.
            CircleActivity activity = Robolectric.buildActivity(CircleActivity.class, intent).setup(state).get();
            RecyclerView latest = tab(activity, 0).findViewById(R.id.recy);
            TestBackend.await(() -> latest.getChildCount() == 2);

            // A later time than the seeded posts, so after the refresh it must be the first of
            // three rows.
            backend.api.store.insert("posts", new JsonParser().parse("{circle_id:2,user_id:2,title:'新帖',content:'',images:[],time:'2030-01-01 20:00',top:false}").getAsJsonObject());
            swipe(activity.findViewById(R.id.refreshlayout), 300);
            TestBackend.await(() -> latest.getChildCount() == 3);
            assertEquals("新帖", ((TextView) latest.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
