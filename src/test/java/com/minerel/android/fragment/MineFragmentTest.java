/*
 * Drives the Mine tab and the screens it opens under Robolectric. A TestBackend replays queued
 * replies and records each request as its path, the bearer token and the JSON body. Each test sets
 * the login state, queues replies and builds the activity, then waits with TestBackend.await until
 * the reply has reached the views. Views are read only after the main looper is idled. A screen
 * that was opened is checked by the class name of the next started activity, or is built from that
 * intent when its own content matters.
 */
package com.minerel.android.fragment;

import static com.minerel.android.activity.AccountActivitiesTest.click;
import static com.minerel.android.activity.AccountActivitiesTest.login;
import static com.minerel.android.activity.AccountActivitiesTest.q;
import static com.minerel.android.activity.AccountActivitiesTest.resetEventBus;
import static com.minerel.android.activity.AccountActivitiesTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.*;
import com.minerel.android.util.UserLoginManager;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import solid.ren.skinlibrary.loader.SkinManager;

/** The Mine tab and what it opens: the member's posts, comments and follows, settings, notices, skins. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Runs both before and after every test, so each test starts and ends with the bus reset by
     * resetEventBus.
     */
    @Before
    @After
    public void newEventBus() throws Exception {
        resetEventBus();
    }

    /** The main screen on its Mine tab. */
    private static MainActivity openMine(TestBackend backend, boolean loggedIn) {
        // The login state is set before the activity is built, so the Mine tab is created with it.
        login(loggedIn);
        // Gives the home screen's index, version check and right-hand info empty data, so each
        // test queues only the replies it checks.
        backend.reply("/app/Home/get_index_info", 200, "[]").reply("/app/App/android_version_update", 200, "{}")
                .reply("/app/Home/get_right_info", 200, q("{'score':[],'follow_team':[],'video_list':[]}"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_mine is the tab switch, and clicking it puts MainActivity on Mine.
        click(a.findViewById(R.id.ll_mine));
        // Drops any activity start made during setup, so the next started activity that opens sees
        // is the one caused by the test's own click.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when it is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Clicks the view and returns the class name of the activity it started. When the click starts
     * nothing, getNextStartedActivity gives null and this throws, so the signed-out checks use
     * assertNull instead.
     */
    private static String opens(Activity a, int id) {
        click(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View v, int id) {
        // Idles the main looper first, so text posted from a network callback is on the view
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A signed-in member's counts and the six entries the Mine tab links to.
     */
    @Test
    public void showsTheSignedInMemberAndOpensTheirPostsCommentsFollowsSettingsAndSkins() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The reply's comment, follow and fourm counts are 3, 4 and 5, so the three count
            // views read "345" when joined in that order.
            backend.reply("/app/User/getuser_info", 200, q("{'user':{'id':12,'name':'Li','user_type':'2','comment':3,'follow':4,'fourm':5}}"));
            MainActivity a = openMine(backend, true);
            View mine = a.findViewById(R.id.rela_user_info).getRootView();
            TestBackend.await(() -> "Li".equals(text(mine, R.id.user_name)));
            assertEquals("345", text(mine, R.id.tv_comments) + text(mine, R.id.tv_focus) + text(mine, R.id.tv_trendings));
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_moments).getVisibility());
            // The login manager keeps the id from the reply, 12, as the user id.
            assertEquals("12", UserLoginManager.getInstance(a).getUserId());
            // With a member signed in, the login label opens the profile screen rather than login.
            assertEquals(UserInfoActivity.class.getName(), opens(a, R.id.tv_login_now));
            assertEquals(MyTrendsActivity.class.getName(), opens(a, R.id.linear_attention));
            assertEquals(MyCommentsActivity.class.getName(), opens(a, R.id.linear_point));
            assertEquals(MyFollowsActivity.class.getName(), opens(a, R.id.linear_my_notif));
            assertEquals(SettingsActivity.class.getName(), opens(a, R.id.linear_setting));
            assertEquals(ChangeSkinMainActivity.class.getName(), opens(a, R.id.linear_change_skin));
        }
    }

    /**
     * Detaching and reattaching MineFragment destroys its view and makes a new one, and the new
     * view must show the member again.
     */
    @Test
    public void mineShowsTheMemberAgainWhenItsViewIsMadeAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/User/getuser_info", 200, q("{'user':{'id':12,'name':'Li'}}"));
            MainActivity a = openMine(backend, true);
            TestBackend.await(() -> "Li".equals(text(a.findViewById(R.id.rela_user_info).getRootView(), R.id.user_name)));
            FragmentManager manager = a.getSupportFragmentManager();
            Fragment mine = null;
            // Keeps the last MineFragment among the manager's fragments. If there is none, mine
            // stays null and the detach below fails.
            for (Fragment f : manager.getFragments()) if (f instanceof MineFragment) mine = f;
            manager.beginTransaction().detach(mine).commitNow();
            manager.beginTransaction().attach(mine).commitNow();
            View again = mine.getView();
            // getView now returns the newly made view, so waiting on it, and not on the old root,
            // proves the member was put back on it.
            TestBackend.await(() -> "Li".equals(text(again, R.id.user_name)) && "修改资料".equals(text(again, R.id.tv_login_now)));
        }
    }

    /**
     * Without a login, the label asks the user to log in, the counts read 0 and the name is
     * hidden. Each member-only entry refuses with a toast.
     */
    @Test
    public void signedOutMineShowsZeroesAndAsksToLogIn() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity a = openMine(backend, false);
            View mine = a.findViewById(R.id.rela_user_info).getRootView();
            assertEquals("立即登录0", text(mine, R.id.tv_login_now) + text(mine, R.id.tv_comments));
            assertEquals(View.GONE, a.findViewById(R.id.user_name).getVisibility());
            for (int id : new int[]{R.id.linear_attention, R.id.linear_point, R.id.linear_my_notif}) {
                // Clears earlier toasts so toast() reads only the one from this click.
                ShadowToast.reset();
                click(a.findViewById(id));
                assertEquals("请登录", toast());
                // Checks that nothing was started, so the refusal did not also open the screen.
                assertNull(shadowOf(a).getNextStartedActivity());
            }
            assertEquals(LoginActivity.class.getName(), opens(a, R.id.tv_login_now));
        }
    }

    /**
     * Sends an upward swipe through the view's own touch handling: down at 80% of its height, two
     * moves, then up at 20%, all at the horizontal centre. For a view 1000 px tall the y values
     * are 800, 500, 200 and 200, at 0, 50, 100 and 150 ms after the down.
     */
    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f, to = v.getHeight() * 0.2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, (y + to) / 2, to, to};
        // Every event shares the down time t, which is how the moves and the up join the same
        // gesture.
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0));
    }

    /**
     * Each upward swipe asks for the next page of the member's posts. An empty page leaves the
     * list unchanged, and the same page number is asked for again.
     */
    @Test
    public void myPostsLoadPageByPageAndAskAgainForAPageThatWasEmpty() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String path = "/app/User/me_forum_list", post = "{'id':'%d','article_name':'P%d','cat_name':'c','comment':1,'created_at':1}";
            // Three replies are queued in order: post P1, post P2, then an empty data array.
            backend.reply(path, 200, q("{'data':[" + String.format(post, 1, 1) + "]}"))
                    .reply(path, 200, q("{'data':[" + String.format(post, 2, 2) + "]}")).reply(path, 200, q("{'data':[]}"));
            login(true);
            MyTrendsActivity a = open(MyTrendsActivity.class);
            RecyclerView list = a.findViewById(R.id.recy_list);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("P1", text(list.getChildAt(0), R.id.tv_my_title));
            // The first request carries the signed-in token t1 and page 1.
            assertTrue(backend.calls.get(0).startsWith(path + " Bearer t1 " + q("{'page':'1'}")));
            // The expected page for each swipe: 2 returns P2 and 3 comes back empty, so the next
            // swipe asks for 3 again.
            String[] pages = {"2", "3", "3"};
            for (int i = 0; i < pages.length; i++) {
                // Copies the expected call count into a local the lambda can capture. On the first
                // pass it is 2, the first request plus this swipe's.
                int calls = i + 2;
                swipeUp(a.findViewById(R.id.refreshlayout));
                TestBackend.await(() -> backend.calls.size() == calls);
                assertTrue(backend.calls.get(calls - 1).endsWith(q("{'page':'" + pages[i] + "'}")));
                // Lets a simulated second pass before counting rows, and the list holds two posts
                // after every swipe.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(2, list.getAdapter().getItemCount());
            }
        }
    }

    /**
     * The member's comments, where deleting needs a confirm in a dialog. Cancel closes the dialog
     * with no request, and confirm sends the comment's id and drops the row.
     */
    @Test
    public void myCommentsListsTheMembersCommentsAndDeletesOneAfterAsking() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String comment = "{'id':%d,'article_name':'A','comment_content':'c%d','created_at':'2024','thumb_url':''}";
            // Two comments with ids 5 and 6, and a delete reply of 1.
            backend.reply("/app/User/comment_forum_list", 200, q("{'data':[" + String.format(comment, 5, 5) + ","
                    + String.format(comment, 6, 6) + "]}")).reply("/app/Comment/delcomment", 200, "1");
            login(true);
            RecyclerView list = open(MyCommentsActivity.class).findViewById(R.id.recy_list);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("评论：c5", text(list.getChildAt(0), R.id.tv_comment));
            click(list.getChildAt(0).findViewById(R.id.iv_del));
            Dialog ask = ShadowDialog.getLatestDialog();
            // tv_cancle is the dialog's cancel button.
            click(ask.findViewById(R.id.tv_cancle));
            assertFalse(ask.isShowing());
            click(list.getChildAt(0).findViewById(R.id.iv_del));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_del));
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
            // Exactly two requests, the list and one delete, show that the cancelled dialog sent
            // nothing.
            assertEquals(2, backend.calls.size());
            assertTrue(backend.calls.get(1).startsWith("/app/Comment/delcomment Bearer t1 " + q("{'id':5}")));
            // After id 5 is removed, the first row left is comment 6, shown with the same label
            // prefix.
            assertEquals("评论：c6", text(list.getChildAt(0), R.id.tv_comment));
        }
    }

    /**
     * Followed circles, listed and then refreshed.
     */
    @Test
    public void myFollowsListsTheFollowedCircles() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The refresh reply gives one desc as the string "null" and leaves the other out, and
            // the test expects both to show as empty text.
            backend.reply("/app/Anchor/follow_list", 200, q("[{'name':'Reds','desc':'Red club'},{'name':'Blues','desc':'Blue club'}]"))
                    .reply("/app/Anchor/follow_list", 200, q("[{'name':'Reds','desc':'null'},{'name':'Blues'}]"));
            login(true);
            MyFollowsActivity a = open(MyFollowsActivity.class);
            RecyclerView list = a.findViewById(R.id.recy_list);
            // Waits for both the item count and the laid-out children, since rows are read through
            // getChildAt.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
            assertTrue(backend.calls.get(0).startsWith("/app/Anchor/follow_list Bearer t1 "));
            assertEquals("Red club", text(list.getChildAt(0), R.id.tv_content));
            AiBaFragmentTest.swipe(a.findViewById(R.id.refreshlayout), 600); // the descriptions are gone now
            // Waits for the second request and for the second row to lose its description before
            // the first row is checked.
            TestBackend.await(() -> backend.calls.size() == 2 && list.getChildCount() == 2 && "".equals(text(list.getChildAt(1), R.id.tv_content)));
            assertEquals("", text(list.getChildAt(0), R.id.tv_content));
        }
    }

    /**
     * The two video switches are saved into the "spUtils" preferences under the keys asserted
     * here, and a new screen reads them back.
     */
    @Test
    public void settingsSwitchesAreKeptUnderTheKeysTheVideoScreensRead() {
        login(false);
        SettingsActivity a = open(SettingsActivity.class);
        CompoundButton small = a.findViewById(R.id.switch_small_window);
        assertFalse(small.isChecked());
        click(small);
        click(a.findViewById(R.id.switch_auto_play));
        // Reads the application's preferences directly rather than through the screen, so the
        // saved key names themselves are checked.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("playSmallWindow", false) && sp.getBoolean("auto_play_in_wifi_env", false));
        // A second SettingsActivity starts from the saved values, so both switches come up
        // checked.
        SettingsActivity again = open(SettingsActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_small_window)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_auto_play)).isChecked());
        // With nobody signed in, the logout button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.btn_login_out).getVisibility());
    }

    /**
     * Logging out from settings calls the logout endpoint and clears the login manager. It also
     * sets the Mine tab, in the MainActivity opened earlier, back to its sign-in label.
     */
    @Test
    public void logoutInSettingsSignsTheMemberOutOfMineToo() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Logout", 200, "{}").reply("/app/User/getuser_info", 200, q("{'user':{'id':12,'name':'Li'}}"));
            View mine = openMine(backend, true).findViewById(R.id.rela_user_info).getRootView();
            // Waits for the signed-in label so that the later change cannot be the tab's first
            // load.
            TestBackend.await(() -> "修改资料".equals(text(mine, R.id.tv_login_now)));
            SettingsActivity a = open(SettingsActivity.class);
            click(a.findViewById(R.id.btn_login_out));
            // The settings screen finishes once logout is done, and the results are checked only
            // after that.
            TestBackend.await(a::isFinishing);
            assertTrue(backend.calls.stream().anyMatch(c -> c.startsWith("/app/Logout Bearer t1")));
            assertFalse(UserLoginManager.getInstance(a).getIsLogin());
            assertEquals("", UserLoginManager.getInstance(a).getUserToken());
            assertEquals("立即登录", text(mine, R.id.tv_login_now));
        }
    }

    @Test
    public void readsTheCopyrightNoticeAndThePrivacyNotice() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Copyright", 200, q("{'content':'<p>notice</p>'}")).reply("/app/Agreement", 200, q("{'content':'<p>privacy</p>'}"));
            login(false);
            SettingsActivity settings = open(SettingsActivity.class);
            // Each case pairs a word found in the fetched HTML with the expected title, in the
            // same order as rows.
            String[][] cases = {{"notice", "版权声明"}, {"privacy", "隐私保护"}};
            int[] rows = {R.id.ll_copyright, R.id.ll_private};
            for (int i = 0; i < 2; i++) {
                click(settings.findViewById(rows[i]));
                // Builds the notice activity from the intent settings just started, so it gets
                // that intent's extras.
                CopyrightAndPrivacyActivity a = Robolectric.buildActivity(CopyrightAndPrivacyActivity.class,
                        shadowOf(settings).getNextStartedActivity()).setup().get();
                assertEquals(cases[i][1], text(a.getWindow().getDecorView(), R.id.tv_title));
                WebView web = a.findViewById(R.id.webview);
                String content = cases[i][0];
                // The WebView receives its content through loadData, and the content word appears
                // there once the reply arrives.
                TestBackend.await(() -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains(content));
            }
        }
    }

    /** The skin screens take a tap only a second after the last one. */
    private static void tap(View v) throws InterruptedException {
        // 1100 ms leaves a 100 ms margin over the one-second gap.
        Thread.sleep(1100);
        click(v);
    }

    /** Skin 1 default, 2 new year, 3 ball star: its page's use button. */
    private static Button skin(int index) throws Exception {
        // Opens the skin list, taps the grid cell at the 0-based index, and builds the detail
        // screen from the started intent.
        ChangeSkinMainActivity main = open(ChangeSkinMainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recy_change_skin_main);
        tap(grid.getChildAt(index));
        return Robolectric.buildActivity(ChangeSkinDetaiActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.btn_use);
    }

    /**
     * Reads a plain colour background. Any background that is not a ColorDrawable throws
     * ClassCastException.
     */
    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Applying a skin recolours the Mine header in the MainActivity that is already open. That
     * skin then shows as in use, and using the default brings back the first colour.
     */
    @Test
    public void aChosenSkinRecoloursMineUntilTheDefaultIsRestored() throws Exception {
        Field instance = SkinManager.class.getDeclaredField("instance"); // it keeps the Application of an earlier test
        instance.setAccessible(true);
        instance.set(null, null);
        try (TestBackend backend = new TestBackend()) {
            View header = openMine(backend, false).findViewById(R.id.rela_user_info);
            // The header's colour before any skin is chosen.
            assertEquals(0xFF1E6FE6, colour(header));
            Button use = skin(1);
            tap(use);
            // The skin is applied asynchronously, and the success toast marks when it is done.
            TestBackend.await(() -> "替换成功！".equals(toast()));
            assertEquals(0xFFD81E06, colour(header));
            // The use button is disabled once its skin is current.
            assertFalse(use.isEnabled());
            // A fresh detail screen for the same skin labels its button as in use, so the choice
            // lasts beyond the screen that made it.
            assertEquals("使用中", skin(1).getText().toString());
            Button restore = skin(0);
            assertEquals("立即使用", restore.getText().toString());
            tap(restore);
            // Restoring the default is checked straight after the tap, with no wait.
            assertEquals(0xFF1E6FE6, colour(header));
        }
    }
}
