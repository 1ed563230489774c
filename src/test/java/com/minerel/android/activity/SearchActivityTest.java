/*
 * Robolectric tests of the search screen: hot words, results split into posts and news, and the
 * search history kept between screens. open() waits until the hot words are laid out, so the
 * hot-word request is always call 0 and the first search is call 1. search() types a word and
 * fires the keyboard's search action; the circle search tests reuse it. The second test runs a
 * blank word, an empty result, a failed search and clearing the history in that order, because
 * each step depends on the state the one before left.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.UserLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching news and posts (http host): hot words, results, the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String HOT = "/app/Search/hot_search", SEARCH = "/app/Search";

    private static SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Children in the hot-word container mean the hot-word reply has been handled, so later
        // calls are in a known order.
        TestBackend.await(() -> ((ViewGroup) activity.findViewById(R.id.rl_fluid)).getChildCount() > 0);
        return activity;
    }

    /**
     * Sends the search action through the field itself, as the keyboard would, so the activity's
     * editor listener runs.
     */
    static void search(android.app.Activity activity, String word) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int shown(SearchActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void searchListsPostsAndNewsAndKeepsTheWord() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(HOT, 200, "{\"hot_search\":[\"英超\"]}").reply(SEARCH, 200, "{\"article_list\":{\"data\":[{\"id\":1,\"thumb_url\":\"\"}]},"
                    + "\"forum_list\":{\"data\":[{\"id\":2},{\"id\":3}]}}");
            UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).setUserId("12");
            SearchActivity activity = open();
            search(activity, "run");
            TestBackend.await(() -> shown(activity, R.id.search_result) == View.VISIBLE);
            String call = backend.calls.get(1);
            // The token slot reads "null" while the set user id goes into the body.
            assertTrue(call, call.startsWith(SEARCH + " null {") && call.contains("\"keyword\":\"run\"") && call.contains("\"user_id\":\"12\""));
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recy_search_tiezi)).getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recy_search_news)).getAdapter().getItemCount());
            // A second, fresh screen is read here, so the history entry must have been stored, not
            // only drawn.
            ViewGroup history = open().findViewById(R.id.ll_history);
            assertEquals(1, history.getChildCount());
            assertEquals("run", ((TextView) history.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void blankWordRefusedNoHitsShowEmptyViewFailureShowsHistoryAndHistoryClears() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(HOT, 200, "{\"hot_search\":[\"英超\"]}").reply(SEARCH, 200, "{\"article_list\":{\"data\":[]},\"forum_list\":{\"data\":[]}}")
                    .reply(SEARCH, 500, "{\"code\":500,\"msg\":\"busy\"}");
            UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).loginOut();
            SearchActivity activity = open();
            search(activity, "   ");
            // A blank word is refused with a toast before any request is made.
            assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            ((ViewGroup) activity.findViewById(R.id.rl_fluid)).getChildAt(0).performClick();
            TestBackend.await(() -> shown(activity, R.id.ll_empty) == View.VISIBLE);
            assertEquals(SEARCH + " null {\"keyword\":\"英超\"}", backend.calls.get(1));
            // While the empty-result view shows, the history is hidden.
            assertEquals(View.GONE, shown(activity, R.id.history_root));

            // This search gets the 500 reply; a failure brings the history back and hides the
            // results.
            search(activity, "x");
            TestBackend.await(() -> shown(activity, R.id.history_root) == View.VISIBLE);
            assertEquals(View.GONE, shown(activity, R.id.search_result));
            // Only the hot word is kept; the failed word "x" was not added to the history.
            assertEquals("[英超]", CommomUtils.getSearchHistory().toString());
            activity.findViewById(R.id.iv_del).performClick();
            // The delete icon only opens a confirmation dialog; the history is cleared by its
            // delete button.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            assertTrue(CommomUtils.getSearchHistory().isEmpty());
            assertEquals(View.GONE, shown(activity, R.id.ll_history));
        }
    }
}
