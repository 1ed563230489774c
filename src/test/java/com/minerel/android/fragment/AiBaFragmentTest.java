/*
 * Robolectric tests of the forum tab, with its hot-post page and its circle page, run against a
 * TestBackend whose replies each test sets per path in the order they are to be served.
 * openForumTab signs out, builds MainActivity and opens the tab; fragment and page then find a
 * page among the activity's fragments and their children, and the tests wait on the UI with
 * TestBackend.await. Several public static helpers are for other test classes as well: counting
 * and reading recorded calls, reading the next started screen, resetting click throttles and
 * swiping a refresh layout.
 */
package com.minerel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.activity.CircleActivity;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.UserLoginManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum tab: hot posts (TieZiFragment) and circles by category (CircleFragment). Shared helpers for the forum tests. */
@RunWith(RobolectricTestRunner.class)
public class AiBaFragmentTest {
    /**
     * INDEX serves hot posts page by page, and LIST serves circles grouped by category.
     */
    private static final String INDEX = "/app/Forum/getindex", LIST = "/app/Forum/getlist";

    /**
     * Builds an INDEX reply with one recommended circle and one hot post per title, with ids
     * counting from 11: hot("Old", "New") gives posts 11 and 12, and hot() gives an empty data
     * array.
     */
    private static String hot(String... titles) {
        StringBuilder b = new StringBuilder();
        // A comma goes before every element but the first, so the joined list stays valid JSON.
        for (int i = 0; i < titles.length; i++) b.append(i > 0 ? "," : "").append("{\"id\":").append(11 + i).append(",\"article_name\":\"").append(titles[i]).append("\"}");
        return "{\"recommned\":[{\"id\":5,\"cat_name\":\"Reds\"}],\"hot\":{\"data\":[" + b + "]}}";
    }

    /**
     * Matching on the path plus a space keeps a longer path that shares this prefix from being
     * counted; the call list's lock is held while it is streamed.
     */
    public static long count(TestBackend backend, String path) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).count();
        }
    }

    public static String last(TestBackend backend, String path) {
        synchronized (backend.calls) {
            // reduce keeps the later of each pair, so it ends with the last matching call; with no
            // match it gives an empty string, so a following contains check simply fails.
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).reduce((a, b) -> b).orElse("");
        }
    }

    /** The screen the activity asked to start, checked to be of the given class. */
    public static Intent started(Activity activity, Class<?> screen) {
        // Each call takes the next recorded start request off the shadow's queue, so two calls in
        // a row read two different starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Both click throttles are static (ButterKnife's, OnMultiClickListener's): clicks in earlier tests must not block these. */
    public static void clickable() throws Exception {
        // Forces the ButterKnife listener's static enabled flag back on.
        Field bound = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        bound.setAccessible(true);
        bound.set(null, true);
        // lastClickTime goes far into the past so the time since the last click is huge; half of
        // Long.MIN_VALUE is used because now minus Long.MIN_VALUE would overflow to a negative
        // number, while now minus half of it stays positive.
        Field multi = com.minerel.android.helper.OnMultiClickListener.class.getDeclaredField("lastClickTime");
        multi.setAccessible(true);
        multi.set(null, Long.MIN_VALUE / 2);
    }

    /** Once an earlier pull has settled, a finger moving dy pixels over a refresh layout (up: load more; down: refresh). */
    public static void swipe(View v, float dy) {
        // A second of idle time lets an earlier pull's animation and pending work finish first,
        // and the 100 ms after the drag lets the layout react to the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(v, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger moving dy pixels over v, with no reply let in meanwhile. */
    private static void drag(View v, float dy) {
        // The finger starts at the centre of the view.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of dy/5 each, 10 ms apart: for dy = -300 the finger goes 60, 120, 180, 240
        // and 300 pixels above the start, then lifts at t + 60 at the full distance.
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The forum tab, or one of its pages (held by the tab). */
    private static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        // Looks at the activity's fragments and one level of their children, returning the first
        // instance of the type, or null when none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (type.isInstance(child)) return child;
        }
        return null;
    }

    private static View page(MainActivity activity, Class<? extends Fragment> type) {
        // When the page is not found, fragment gives null and this line throws.
        return fragment(activity, type).getView();
    }

    /** The fragment's view made again, as when it is detached and attached. */
    private static void recreate(Fragment f) {
        // Detaching destroys the fragment's view and attaching builds a new one; commitNow runs
        // each step at once, and the idle then runs whatever the new view posted.
        FragmentManager manager = f.getFragmentManager();
        manager.beginTransaction().detach(f).commitNow();
        manager.beginTransaction().attach(f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a refresh layout's header or footer shows the text. */
    private static boolean shows(View refresh, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects views whose text contains the given text, so a header or
        // footer label is found wherever it sits inside the layout.
        refresh.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static MainActivity openForumTab() {
        // Signing out first means the requests start without a user id.
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab and idling the main looper lets the forum tab and its pages attach
        // before the caller looks them up.
        activity.findViewById(R.id.ll_aiba).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsHotPostsAndCirclesAndOpensThem() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // One page of hot posts, and a circle list with one hot circle and one category, 英超,
            // holding circle 6.
            backend.reply(INDEX, 200, hot("Derby day")).reply(LIST, 200, "{\"hot\":[{\"id\":\"5\",\"cat_name\":\"Reds\"}],"
                    + "\"cats\":[{\"cat_name\":\"英超\",\"content\":[{\"id\":\"6\",\"cat_name\":\"Blues\"}]}]}");
            MainActivity activity = openForumTab();
            RecyclerView posts = page(activity, TieZiFragment.class).findViewById(R.id.recy_hot);
            TestBackend.await(() -> posts.getChildCount() == 1); // laid out on screen, not only in the adapter
            // The first load asks for page 1.
            assertTrue(last(backend, INDEX).contains("\"page\":\"1\""));
            posts.getChildAt(0).performClick();
            // Clicking the post opens the article screen with the post's id, 11 being the first id
            // hot() assigns.
            assertEquals("11", started(activity, ArticleDetailActivity.class).getStringExtra("id"));

            ExpandableListView circles = page(activity, CircleFragment.class).findViewById(R.id.expend_list);
            TestBackend.await(() -> circles.getExpandableListAdapter() != null);
            ExpandableListAdapter groups = circles.getExpandableListAdapter();
            assertEquals(2, groups.getGroupCount()); // "热门" first, then each category
            // The category group at index 1 starts expanded.
            assertTrue(circles.isGroupExpanded(1));
            // Group 1's first child view holds a grid of its circles, and clicking the first cell
            // is expected to start CircleActivity with that circle's id and name.
            GridView grid = groups.getChildView(1, 0, true, null, circles).findViewById(R.id.gridview);
            grid.getAdapter().getView(0, null, grid).performClick();
            Intent circle = started(activity, CircleActivity.class);
            assertEquals("6", circle.getStringExtra("cat_id"));
            assertEquals("Blues", circle.getStringExtra("catName"));
        }
    }

    @Test
    public void hotPostsPageOnAndStartAgainForANewMemberAndCirclesFallBackToEmpty() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Index replies in the order served: an empty page 1, then Old for page 2, New for
            // page 3, and Fresh for page 1 after sign-in; the circle list has no categories.
            backend.reply(INDEX, 200, hot()).reply(INDEX, 200, hot("Old")).reply(INDEX, 200, hot("New")).reply(INDEX, 200, hot("Fresh"))
                    .reply(LIST, 200, "{\"hot\":[]}");
            MainActivity activity = openForumTab();
            View tiezi = page(activity, TieZiFragment.class), empty = tiezi.findViewById(R.id.ll_empty);
            RecyclerView posts = tiezi.findViewById(R.id.recy_hot);
            // An empty first page shows the empty view.
            TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
            // Pulling up loads page 2, which fills the list and hides the empty view.
            swipe(tiezi.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> posts.getChildCount() == 1);
            assertEquals(View.GONE, empty.getVisibility());
            swipe(tiezi.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> posts.getChildCount() == 2); // page 3 added below
            UserLoginManager.getInstance(activity).setUserId("42"); // a member signs in: page 1 again, with the id
            // The event on the default EventBus makes the page reload from page 1, so the list
            // drops back to one row and the request carries the signed-in id.
            EventBus.getDefault().post(new UpdateUserIdEvent("42"));
            TestBackend.await(() -> posts.getChildCount() == 1);
            assertTrue(last(backend, INDEX).contains("\"user_id\":\"42\""));
            // circles without categories: the empty view, not a partial list
            View circles = page(activity, CircleFragment.class);
            TestBackend.await(() -> circles.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, circles.findViewById(R.id.expend_list).getVisibility());
        }
    }

    @Test
    public void pagesComeBackWhenTheForumTabOrAPageIsMadeAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(INDEX, 200, hot("Derby day"));
            MainActivity activity = openForumTab();
            TestBackend.await(() -> ((RecyclerView) page(activity, TieZiFragment.class).findViewById(R.id.recy_hot)).getChildCount() == 1);
            recreate(fragment(activity, TieZiFragment.class)); // its own view again: still subscribed once
            TestBackend.await(() -> ((RecyclerView) page(activity, TieZiFragment.class).findViewById(R.id.recy_hot)).getChildCount() == 1);
            Fragment forum = fragment(activity, AiBaFragment.class);
            recreate(forum); // the tab's view again: its pages are shown in the new pager
            View pager = forum.getView().findViewById(R.id.aiba_viewpage);
            TestBackend.await(() -> pager.findViewById(R.id.recy_hot) != null && ((RecyclerView) pager.findViewById(R.id.recy_hot)).getChildCount() == 1);
            // The list found through the new pager is the fragment's own current view.
            assertEquals(pager.findViewById(R.id.recy_hot), page(activity, TieZiFragment.class).findViewById(R.id.recy_hot));
        }
    }

    @Test
    public void aFailedLoadMoreOrRefreshEndsAndTheNextPullAsksForThatPageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String busy = "{\"code\":500,\"msg\":\"busy\"}";
            // Replies in order: page 1, a failed page 2, page 2 again, a failed refresh of page 1,
            // and page 1 again.
            backend.reply(INDEX, 200, hot("Old")).reply(INDEX, 500, busy).reply(INDEX, 200, hot("New"))
                    .reply(INDEX, 500, busy).reply(INDEX, 200, hot("Fresh"));
            MainActivity activity = openForumTab();
            View tiezi = page(activity, TieZiFragment.class), refresh = tiezi.findViewById(R.id.refreshlayout);
            RecyclerView posts = tiezi.findViewById(R.id.recy_hot);
            TestBackend.await(() -> posts.getChildCount() == 1);
            swipe(refresh, -300); // page 2 fails
            // The failed load-more is still recorded and ends with the footer's 加载完成 text instead
            // of staying open.
            TestBackend.await(() -> count(backend, INDEX) == 2 && shows(refresh, "加载完成"));
            swipe(refresh, -300);
            TestBackend.await(() -> posts.getChildCount() == 2);
            // The retry asks for page 2 again, not page 3.
            assertTrue(last(backend, INDEX).contains("\"page\":\"2\""));
            swipe(refresh, 600); // back to the top of the posts
            swipe(refresh, 600); // page 1 fails
            // The failed refresh ends the same way, with the header's 刷新完成 text.
            TestBackend.await(() -> count(backend, INDEX) == 4 && shows(refresh, "刷新完成"));
            swipe(refresh, 600);
            // The fifth reply replaces the list with one row from page 1.
            TestBackend.await(() -> count(backend, INDEX) == 5 && posts.getChildCount() == 1);
            assertTrue(last(backend, INDEX).contains("\"page\":\"1\""));
        }
    }

    @Test
    public void circlesScrolledWhileARefreshIsOutAndAGroupWithoutCirclesShowFine() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            StringBuilder cats = new StringBuilder();
            // Twelve categories, C0 to C11, each with one circle whose id is 20 plus its index.
            for (int i = 0; i < 12; i++) cats.append(i > 0 ? "," : "").append("{\"cat_name\":\"C").append(i).append("\",\"content\":[{\"id\":\"").append(20 + i).append("\",\"cat_name\":\"Club\"}]}");
            // The first reply has one hot circle; the second, served to the refresh, has none.
            backend.reply(LIST, 200, "{\"hot\":[{\"id\":\"5\",\"cat_name\":\"Reds\"}],\"cats\":[" + cats + "]}")
                    .reply(LIST, 200, "{\"hot\":[],\"cats\":[" + cats + "]}");
            MainActivity activity = openForumTab();
            View circles = page(activity, CircleFragment.class), refresh = circles.findViewById(R.id.refreshlayout);
            ExpandableListView list = circles.findViewById(R.id.expend_list);
            // Waits until the list has an adapter and some laid-out rows.
            TestBackend.await(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
            ExpandableListAdapter first = list.getExpandableListAdapter();
            // Idles a second so nothing from the first load is still animating before the drags.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drag(refresh, 300); // refresh, then scroll the list before the reply comes
            drag(refresh, -200);
            // the reply: no hot circles, so the "热门" group has none
            TestBackend.await(() -> list.getExpandableListAdapter() != first);
            // Thirteen groups: the hot group first, then the twelve categories.
            assertEquals(13, list.getExpandableListAdapter().getGroupCount());
            // Idling lets the list settle after the new adapter arrives.
            shadowOf(Looper.getMainLooper()).idle();
            // The hot group is still there but has no children, and the list stays visible.
            assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
            assertEquals(View.VISIBLE, list.getVisibility());
        }
    }
}
