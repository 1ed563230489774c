package com.minerel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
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
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum tab: hot posts (TieZiFragment) and circles by category (CircleFragment). Shared helpers for the forum tests. */
@RunWith(RobolectricTestRunner.class)
public class AiBaFragmentTest {
    private static final String INDEX = "/app/Forum/getindex", LIST = "/app/Forum/getlist";

    private static String hot(String... titles) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < titles.length; i++) b.append(i > 0 ? "," : "").append("{\"id\":").append(11 + i).append(",\"article_name\":\"").append(titles[i]).append("\"}");
        return "{\"recommned\":[{\"id\":5,\"cat_name\":\"Reds\"}],\"hot\":{\"data\":[" + b + "]}}";
    }

    public static long count(TestBackend backend, String path) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).count();
        }
    }

    public static String last(TestBackend backend, String path) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).reduce((a, b) -> b).orElse("");
        }
    }

    /** The screen the activity asked to start, checked to be of the given class. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Both click throttles are static (ButterKnife's, OnMultiClickListener's): clicks in earlier tests must not block these. */
    public static void clickable() throws Exception {
        Field bound = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        bound.setAccessible(true);
        bound.set(null, true);
        Field multi = com.minerel.android.helper.OnMultiClickListener.class.getDeclaredField("lastClickTime");
        multi.setAccessible(true);
        multi.set(null, Long.MIN_VALUE / 2);
    }

    /** Once an earlier pull has settled, a finger moving dy pixels over a refresh layout (up: load more; down: refresh). */
    public static void swipe(View v, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    private static MainActivity openForumTab() {
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_aiba).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsHotPostsAndCirclesAndOpensThem() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(INDEX, 200, hot("Derby day")).reply(LIST, 200, "{\"hot\":[{\"id\":\"5\",\"cat_name\":\"Reds\"}],"
                    + "\"cats\":[{\"cat_name\":\"英超\",\"content\":[{\"id\":\"6\",\"cat_name\":\"Blues\"}]}]}");
            MainActivity activity = openForumTab();
            RecyclerView posts = page(activity, TieZiFragment.class).findViewById(R.id.recy_hot);
            TestBackend.await(() -> posts.getChildCount() == 1); // laid out on screen, not only in the adapter
            assertTrue(last(backend, INDEX).contains("\"page\":\"1\""));
            posts.getChildAt(0).performClick();
            assertEquals("11", started(activity, ArticleDetailActivity.class).getStringExtra("id"));

            ExpandableListView circles = page(activity, CircleFragment.class).findViewById(R.id.expend_list);
            TestBackend.await(() -> circles.getExpandableListAdapter() != null);
            ExpandableListAdapter groups = circles.getExpandableListAdapter();
            assertEquals(2, groups.getGroupCount()); // "热门" first, then each category
            assertTrue(circles.isGroupExpanded(1));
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
            backend.reply(INDEX, 200, hot()).reply(INDEX, 200, hot("Old")).reply(INDEX, 200, hot("New")).reply(INDEX, 200, hot("Fresh"))
                    .reply(LIST, 200, "{\"hot\":[]}");
            MainActivity activity = openForumTab();
            View tiezi = page(activity, TieZiFragment.class), empty = tiezi.findViewById(R.id.ll_empty);
            RecyclerView posts = tiezi.findViewById(R.id.recy_hot);
            TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
            swipe(tiezi.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> posts.getChildCount() == 1);
            assertEquals(View.GONE, empty.getVisibility());
            swipe(tiezi.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> posts.getChildCount() == 2); // page 3 added below
            UserLoginManager.getInstance(activity).setUserId("42"); // a member signs in: page 1 again, with the id
            EventBus.getDefault().post(new UpdateUserIdEvent("42"));
            TestBackend.await(() -> posts.getChildCount() == 1);
            assertTrue(last(backend, INDEX).contains("\"user_id\":\"42\""));
            // circles without categories: the empty view, not a partial list
            View circles = page(activity, CircleFragment.class);
            TestBackend.await(() -> circles.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, circles.findViewById(R.id.expend_list).getVisibility());
        }
    }
}
