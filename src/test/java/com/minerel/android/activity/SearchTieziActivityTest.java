/*
 * Robolectric test of the screen that lists every post holding a searched word, page by page. The
 * word reaches the screen as an encoded "searchContent" extra. The screen asks for page 1 when it
 * opens and shows the total count the reply gives. swipeUp asks for the next page, and the circle
 * search tests reuse it. When opened without a word, the screen finishes and sends nothing.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.CommomUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All posts holding the searched word, page by page (http host). */
@RunWith(RobolectricTestRunner.class)
public class SearchTieziActivityTest {
    private static final String FORUM = "/app/Search/forum_search", POST = "{\"id\":5,\"list_img\":[]}";

    /** A finger drawn up the refresh layout: at the end of its list, that asks for the next page. */
    static void swipeUp(View view) {
        // All three events share this down time; each event time is 10 ms after the last.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // At x = 10 the finger goes from y = 300 (DOWN, t) through 200 (MOVE, t + 10) to 100 (UP,
        // t + 20): a 200-pixel drag upward.
        for (int i = 0; i < 3; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, 300 - i * 100, 0));
    }

    private static SearchTieziActivity open(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTieziActivity.class)
                .putExtra("searchContent", CommomUtils.emojiStrEncode(word));
        return Robolectric.buildActivity(SearchTieziActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheHitsWithTheirCountAddsTheNextPageAndClosesWithoutAWord() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(FORUM, 200, "{\"total\":3,\"data\":[" + POST + "," + POST + "]}").reply(FORUM, 200, "{\"total\":3,\"data\":[" + POST + "]}");
            SearchTieziActivity activity = open("足球");
            RecyclerView list = activity.findViewById(R.id.recy_search_tiezi);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            // The count comes from the reply's "total" of 3, not from the two rows shown.
            assertEquals("含有“足球”的帖子有3个", ((TextView) activity.findViewById(R.id.tv_search_count)).getText().toString());
            assertTrue(backend.calls.get(0), backend.calls.get(0).contains("\"keyword\":\"足球\"") && backend.calls.get(0).contains("\"page\":\"1\""));
            swipeUp(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
            assertTrue(backend.calls.get(1), backend.calls.get(1).contains("\"page\":\"2\""));

            // Without a word, the screen finishes during setup; the unchanged call count shows it
            // sent nothing.
            assertTrue(open("").isFinishing());
            assertEquals(2, backend.calls.size());
        }
    }
}
