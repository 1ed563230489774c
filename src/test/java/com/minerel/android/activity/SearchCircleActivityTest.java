/*
 * Robolectric tests of searching within one circle, whose category comes from the "catId" extra
 * and goes into every request body. A new word asks for page 1 and replaces the list; an upward
 * pull at the end asks for the next page and appends to it. A failed next page is asked for again
 * on the next pull. A blank word, or a pull while the field is empty, clears the shown rows
 * without sending a request.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching the posts of one circle (http host). */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleActivityTest {
    /**
     * A post as the circle search returns it: a string id, a timestamp in seconds and no images.
     */
    private static final String SEARCH = "/app/Forum/search_v2", POST = "{\"id\":\"8\",\"created_at\":1552550400,\"list_img\":[]}";

    @Test
    public void searchListsTheCirclesPostsAddsTheNextPageAndANewWordStartsOver() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies in order: two hits for page 1, one for page 2, none for the next word.
            backend.reply(SEARCH, 200, "{\"data\":[" + POST + "," + POST + "]}").reply(SEARCH, 200, "{\"data\":[" + POST + "]}")
                    .reply(SEARCH, 200, "{\"data\":[]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class).putExtra("catId", "3");
            SearchCircleActivity activity = Robolectric.buildActivity(SearchCircleActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recy_search_result);
            // The blank word is refused before any request, so call 0 below is the first real
            // search.
            SearchActivityTest.search(activity, "  ");
            assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

            SearchActivityTest.search(activity, "梅西");
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            String call = backend.calls.get(0);
            assertTrue(call, call.contains("\"cat_id\":\"3\"") && call.contains("\"keyword\":\"梅西\"") && call.contains("\"page\":\"1\""));
            // With hits, the empty view is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
            // Drawing a finger up at the end of the list loads page 2 and appends it: 2 rows + 1 =
            // 3.
            SearchTieziActivityTest.swipeUp(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
            assertTrue(backend.calls.get(1), backend.calls.get(1).contains("\"page\":\"2\""));

            // A new word starts over at page 1 and drops the earlier rows; its empty reply shows
            // the empty view.
            SearchActivityTest.search(activity, "none");
            TestBackend.await(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getItemCount());
            assertTrue(backend.calls.get(2), backend.calls.get(2).contains("\"keyword\":\"none\"") && backend.calls.get(2).contains("\"page\":\"1\""));
        }
    }

    /**
     * Opens the screen for circle "3", as the first test does inline.
     */
    private static SearchCircleActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class).putExtra("catId", "3");
        return Robolectric.buildActivity(SearchCircleActivity.class, intent).setup().get();
    }

    @Test
    public void aBlankSearchOrPullAfterHitsTakesTheShownRowsAway() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(SEARCH, 200, "{\"data\":[" + POST + "," + POST + "]}");
            SearchCircleActivity activity = open();
            RecyclerView list = activity.findViewById(R.id.recy_search_result);
            SearchActivityTest.search(activity, "梅西");
            TestBackend.await(() -> list.getChildCount() == 2);
            SearchActivityTest.search(activity, " ");
            // Idling the main looper lets the cleared list lay out again before its children are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getChildCount());

            SearchActivityTest.search(activity, "梅西");
            TestBackend.await(() -> list.getChildCount() == 2);
            ((EditText) activity.findViewById(R.id.et_search)).setText("");
            AiBaFragmentTest.swipe(activity.findViewById(R.id.refreshlayout), 300);
            // Two calls: both searches for the same word. The swipe added none.
            assertEquals(2, backend.calls.size());
            assertEquals(0, list.getChildCount());
        }
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(SEARCH, 200, "{\"data\":[" + POST + "," + POST + "]}").reply(SEARCH, 500, "{\"code\":500,\"msg\":\"busy\"}")
                    .reply(SEARCH, 200, "{\"data\":[" + POST + "]}");
            SearchCircleActivity activity = open();
            RecyclerView list = activity.findViewById(R.id.recy_search_result);
            SearchActivityTest.search(activity, "梅西");
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            // Swiping at -300 asks for page 2, which gets the 500 reply; its message shows in a
            // toast.
            AiBaFragmentTest.swipe(activity.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("busy"));
            AiBaFragmentTest.swipe(activity.findViewById(R.id.refreshlayout), -300);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
            assertTrue(backend.calls.get(1), backend.calls.get(1).contains("\"page\":\"2\""));
            // The retried call asks for page 2 again, not page 3, so the failed page is not
            // skipped.
            assertTrue(backend.calls.get(2), backend.calls.get(2).contains("\"page\":\"2\""));
        }
    }
}
