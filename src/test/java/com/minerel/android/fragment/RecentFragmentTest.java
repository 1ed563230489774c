/*
 * Tests how a home category's article list handles server failures. A failed first load shows the
 * empty view, and a failed load-more asks for the same page again. A failed refresh leaves no rows
 * behind. The helpers build article replies, read back the page number of each recorded
 * Article/list call, find the RecentFragment view once its list holds a given number of rows, and
 * send drags through the refresh layout.
 */
package com.minerel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A home category's articles come from https Article/list: its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {
    /**
     * The path Article/list requests are recorded under, and the body sent with a 500 reply.
     */
    static final String ARTICLES = "/app/Article/list", BUSY = "{\"code\":\"500\",\"msg\":\"busy\"}";

    /**
     * Builds a list reply with one article per id, with commas only between entries. For example,
     * articles(1, 2) gives rows A1 and A2 with ids "1" and "2", under a total of 9.
     */
    static String articles(int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : ",").append("{\"id\":\"" + id + "\",\"cat_name\":\"足球\",\"article_name\":\"A" + id
                    + "\",\"thumb_url\":\"http://image.matchday.example/1.png\",\"created_at\":1700049600}");
        }
        return "{\"total\":9,\"data\":[" + b + "]}";
    }

    /** The page asked for by each Article/list call. */
    static List<String> pages(TestBackend backend) {
        List<String> pages = new ArrayList<>();
        // Iterates while holding the list's lock, so calls recorded at the same moment cannot
        // disturb the loop.
        synchronized (backend.calls) {
            for (String c : backend.calls) {
                // Only Article/list calls count, and the trailing space keeps out longer paths
                // that share the prefix.
                if (!c.startsWith(ARTICLES + " ")) continue;
                try {
                    // The body starts at the first brace after the path and token, and a body with
                    // no page gives "".
                    pages.add(new JSONObject(c.substring(c.indexOf('{'))).optString("page"));
                } catch (Exception e) {
                    // A call whose body is not JSON fails the test and carries the call's text.
                    throw new AssertionError(c, e);
                }
            }
        }
        return pages;
    }

    /** The home tab with category 3, once its article list has the given rows. */
    static View category(MainActivity activity, int rows) throws InterruptedException {
        // A one-slot array, because the await lambda cannot assign a local.
        View[] view = new View[1];
        TestBackend.await(() -> {
            for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
                if (!(home instanceof HomeFragment)) continue;
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    // Matches only a RecentFragment whose view exists and whose list has exactly
                    // rows children, so the wait also covers layout.
                    if (f instanceof RecentFragment && f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.recy)).getChildCount() == rows) view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** A finger dragging dy over the view: up past the end loads more, down from the top refreshes. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // A drag up starts low at y 600 and a drag down starts high at y 100. For dy = -500 the
        // five moves reach 500, 400, 300, 200 and 100, and the up is at 100.
        int y = dy < 0 ? 600 : 100;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y + dy, 0));
        // Idles so the gesture's posted work runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The only category's first load fails, and the empty view shows in place of rows.
     */
    @Test
    public void aCategoryWhoseArticlesCannotBeFetchedShowsTheEmptyView() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Home/get_index_info", 200, "[{\"id\":\"3\",\"cat_name\":\"足球\"}]")
                    .reply("/app/Article/list", 500, "{\"code\":\"500\",\"msg\":\"busy\"}");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The empty view may not be inflated yet, so null is checked first.
            TestBackend.await(() -> activity.findViewById(R.id.rl_emptyview) != null
                    && activity.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Page 2 fails once, so the next drag must ask for page 2 again, and that request then returns
     * a third article.
     */
    @Test
    @Config(qualifiers = "h2000dp") // the first page fits, so a drag up loads more
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies in order: page 1 with two articles, a 500, then one article.
            backend.reply("/app/App/android_version_update", 200, "{}").reply("/app/Home/get_index_info", 200, "[{\"id\":\"3\",\"cat_name\":\"足球\"}]")
                    .reply(ARTICLES, 200, articles(1, 2)).reply(ARTICLES, 500, BUSY).reply(ARTICLES, 200, articles(3));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View refresh = category(activity, 2).findViewById(R.id.refreshlayout);
            drag(refresh, -500); // page 2 fails
            // Waits until the failed request has been recorded.
            TestBackend.await(() -> pages(backend).size() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer slides back
            drag(refresh, -500);
            category(activity, 3);
            // The page sequence shows that the failure did not move the page counter on.
            assertEquals(List.of("1", "2", "2"), pages(backend));
        }
    }

    /**
     * A failed pull-to-refresh shows the empty view and removes the old rows, so taps find nothing
     * to open.
     */
    @Test
    public void aFailedRefreshLeavesNoOldRowsToTap() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/App/android_version_update", 200, "{}").reply("/app/Home/get_index_info", 200, "[{\"id\":\"3\",\"cat_name\":\"足球\"}]")
                    .reply(ARTICLES, 200, articles(1, 2)).reply(ARTICLES, 500, BUSY);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View category = category(activity, 2);
            drag(category.findViewById(R.id.refreshlayout), 500); // the refresh fails
            TestBackend.await(() -> pages(backend).size() == 2 && category.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView list = category.findViewById(R.id.recy);
            // Clicks any child still present before asserting that there are none.
            for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).performClick();
            assertEquals(0, list.getChildCount());
        }
    }
}
