/*
 * Exercises the home list and banner, posting and deleting a comment, and search against
 * TestBackend, whose api.store holds the seeded rows that the assertions read back. Each test
 * opens a TestBackend in try-with-resources so it is closed when the test ends, builds an activity
 * with Robolectric, and then polls with TestBackend.await until the asynchronous replies have
 * filled the views. Where an expected count depends on the seed, it is computed from
 * backend.api.store queries rather than written as a fixed number, so the assertion follows
 * whatever rows the seed holds.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.ArticleDetailActivityTest.signIn;
import static com.minerel.android.activity.MatchListTest.dragUp;
import static com.minerel.android.activity.SearchActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.server.Api;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's articles, commenting and searching, against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesStandInTest {
    /**
     * Casts the found view to TextView, so an id missing from the row gives a NullPointerException
     * and a non-text view gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheNewestFiveInTheBannerTheRestBelowAndLoadsTheNextPage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first page must be laid out as five child rows before the banner and the first
            // row are read; the null check covers polls made before the list exists.
            TestBackend.await(() -> activity.findViewById(R.id.recy) != null && ((RecyclerView) activity.findViewById(R.id.recy)).getChildCount() == 5);
            RecyclerView list = activity.findViewById(R.id.recy);
            ViewGroup banner = activity.findViewById(R.id.banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The banner's first child is the ViewPager, whose adapter holds five pages; its
            // second child holds the caption TextView.
            assertEquals(5, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
            assertEquals("转会窗口最新动态", ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getText().toString());
            assertEquals("意甲最佳阵容出炉", text(list.getChildAt(0), R.id.tv_title));

            ((NestedScrollView) list.getParent().getParent().getParent()).fullScroll(View.FOCUS_DOWN);
            dragUp(activity.findViewById(R.id.refreshlayout));
            // The next page brings the adapter to seven items. Idling the main looper afterward
            // binds and lays out the new rows, so getChildAt(6) is not null.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 7);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("英超第36轮：曼城客场取胜", text(list.getChildAt(6), R.id.tv_title));
            assertEquals("4", text(list.getChildAt(6), R.id.tv_comment));
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void aCommentShowsUnderTheArticleAndInMyCommentsWhereItIsDeleted() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.api.store.tokens.put("t", 1);
            signIn("1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "2").putExtra("cat_name", "足球");
            ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
            RecyclerView comments = article.findViewById(R.id.recy);
            // The seeded article starts with one comment, and the new comment must appear first
            // once the list reaches two rows.
            TestBackend.await(() -> comments.getChildCount() == 1);
            ((EditText) article.findViewById(R.id.et_comment)).setText("绝杀！");
            article.findViewById(R.id.btn_post_comment).performClick();
            TestBackend.await(() -> comments.getChildCount() == 2);
            assertEquals("绝杀！", text(comments.getChildAt(0), R.id.tv_article_content));
            assertEquals("球迷小李", text(comments.getChildAt(0), R.id.tv_author_name));
            // The article's comment counter is polled because it updates after the post reply
            // arrives.
            TestBackend.await(() -> "2".equals(text(article.getWindow().getDecorView(), R.id.tv_up_comment)));

            MyCommentsActivity mine = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
            RecyclerView list = mine.findViewById(R.id.recy_list);
            // The first page shows at most Api.PAGE_SIZE rows, so the expected count is the
            // store's count of user 1's comments capped at that size. For example, three comments
            // under a larger page size means three rows. It is computed after posting, so it
            // includes the new comment.
            int mineCount = Math.min(Api.PAGE_SIZE, backend.api.store.where("comments", c -> c.get("user_id").getAsInt() == 1).size());
            // Waiting for child rows as well as the adapter count keeps getChildAt(0) from being
            // null.
            TestBackend.await(() -> list.getAdapter().getItemCount() == mineCount && list.getChildCount() > 0);
            assertEquals("评论：绝杀！", text(list.getChildAt(0), R.id.tv_comment));
            assertEquals("梅西替补登场送出助攻", text(list.getChildAt(0), R.id.tv_title));
            list.getChildAt(0).findViewById(R.id.iv_del).performClick();
            // The delete icon opens a confirmation dialog, and only its tv_del performs the
            // delete.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            TestBackend.await(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(mineCount - 1, list.getAdapter().getItemCount());
            // The row must be gone from the store, not just from the list.
            assertNull(backend.api.store.find("comments", "content", "绝杀！"));
        }
    }

    @Test
    public void aWordFindsTheArticlesAndPostsHoldingIt() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Adds a post holding the word only when the seed has none, so the posts result is
            // never empty. The lenient JsonParser accepts the unquoted keys and single quotes.
            if (backend.api.store.where("posts", p -> p.toString().contains("梅西")).isEmpty()) {
                backend.api.store.insert("posts", new JsonParser().parse("{circle_id:1,user_id:2,title:'梅西的任意球',content:'',images:[],time:1714550400,top:0}").getAsJsonObject());
            }
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ViewGroup hot = activity.findViewById(R.id.rl_fluid);
            TestBackend.await(() -> hot.getChildCount() == 3);
            assertEquals("英超", ((TextView) hot.getChildAt(0)).getText().toString());
            // A word that nothing holds must show the empty view before a matching word is
            // searched.
            search(activity, "无此词");
            TestBackend.await(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
            search(activity, "梅西");
            TestBackend.await(() -> activity.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
            RecyclerView news = activity.findViewById(R.id.recy_search_news), posts = activity.findViewById(R.id.recy_search_tiezi);
            // Matching runs on each row's whole JSON text, so the word in any field counts toward
            // the expected size.
            assertEquals(backend.api.store.where("articles", p -> p.toString().contains("梅西")).size(), news.getAdapter().getItemCount());
            assertEquals(backend.api.store.where("posts", p -> p.toString().contains("梅西")).size(), posts.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("梅西替补登场送出助攻", text(news.getChildAt(0), R.id.tv_search_content));
        }
    }
}
