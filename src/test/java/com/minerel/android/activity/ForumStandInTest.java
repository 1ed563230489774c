/*
 * Runs the circle screen, post search and circle search against the data seeded in TestBackend's
 * store, whose tokens map ties a bearer token to a user id. The tests follow a circle and publish
 * a post, then check that a fresh screen and the latest list reflect the change. They page a post
 * search and a circle search, including a request past the last page. They also check the hot
 * tab's order and follow a share-panel feedback into the store's "feedbacks" rows. Each test
 * starts signed out, because setUp calls loginOut on the shared UserLoginManager.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.CircleActivityTest.tab;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.UserLoginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum's circles and posts against the stand-in's seed (circle 1: 红军之家, managed by user 1; circle 2: 蓝军论坛). */
@RunWith(RobolectricTestRunner.class)
public class ForumStandInTest {
    private final UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds and fully starts a CircleActivity for the given "cat_id".
     */
    private static CircleActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("cat_id", id);
        return Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's decor view, so ids outside the content view are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The titles the list shows, top to bottom. */
    private static String titles(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // Only attached children are read, so the result lists the rows currently laid out, joined
        // by commas with no spaces.
        for (int i = 0; i < list.getChildCount(); i++) b.append(i > 0 ? "," : "").append(text(list.getChildAt(i), R.id.tv_title));
        return b.toString();
    }

    @Before
    public void setUp() throws Exception {
        AiBaFragmentTest.clickable();
        login.loginOut();
    }

    @Test
    public void followsACircleAndPublishesAPostThatShowsThere() throws Exception {
        login.UserLoginSuccInit("13800000001", "123456", "tk");
        login.setUserId("1");
        try (TestBackend backend = new TestBackend()) {
            // Ties token "tk" to user 1 in the store, so authenticated requests act as user 1, the
            // manager of circle 1.
            backend.api.store.tokens.put("tk", 1);
            CircleActivity circle = open("2");
            RecyclerView latest = tab(circle, 0).findViewById(R.id.recy);
            // Circle 2 opens with two posts and the unfollowed "+关注" label.
            TestBackend.await(() -> latest.getChildCount() == 2 && "+关注".equals(text(circle, R.id.tv_circ_focus)));
            assertEquals("粉丝：0", text(circle, R.id.tv_circ_fans));
            circle.findViewById(R.id.tv_circ_focus).performClick();
            TestBackend.await(() -> "已关注".equals(text(circle, R.id.tv_circ_focus)));
            // A second screen reads the fan count again from the store, which moves from "粉丝：0" to
            // "粉丝：1" only if the follow was saved.
            CircleActivity again = open("2");
            TestBackend.await(() -> "粉丝：1".equals(text(again, R.id.tv_circ_fans)) && "已关注".equals(text(again, R.id.tv_circ_focus)));

            // Flushes posted UI work from the follow before tapping publish.
            shadowOf(Looper.getMainLooper()).idle();
            circle.findViewById(R.id.rl_publish).performClick();
            // started returns the Intent that the circle launched, so the publish screen gets
            // whatever extras the circle put on it.
            PublishTieziActivity publish = Robolectric.buildActivity(PublishTieziActivity.class, started(circle, PublishTieziActivity.class)).setup().get();
            ((EditText) publish.findViewById(R.id.et_tiezi_title)).setText("客场之旅");
            ((EditText) publish.findViewById(R.id.et_tiezi_content)).setText("一起去看球 😀");
            publish.findViewById(R.id.tv_right).performClick();
            TestBackend.await(publish::isFinishing);
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            // The new post comes first in the latest list, ahead of the two seeded posts.
            TestBackend.await(() -> titles(latest).equals("客场之旅,主场氛围,蓝军新帅"));
            assertEquals("球迷小李", text(latest.getChildAt(0), R.id.tv_name));
        }
    }

    @Test
    public void searchedPostsPageOnWithTheirTotal() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The extra is passed through emojiStrEncode, and the count label shows the term as
            // "比赛".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTieziActivity.class)
                    .putExtra("searchContent", CommomUtils.emojiStrEncode("比赛"));
            SearchTieziActivity activity = Robolectric.buildActivity(SearchTieziActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recy_search_tiezi);
            // The first page holds 10 of the 12 matches that the label reports.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
            assertEquals("含有“比赛”的帖子有12个", text(activity, R.id.tv_search_count));
            // The list is scrolled to its last row before the swipe, so that swipeUp can load page
            // 2 and bring the total to 12.
            list.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            SearchTieziActivityTest.swipeUp(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
        }
    }

    @Test
    public void aCirclesSearchKeepsItsRowsShownPastTheLastPage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class).putExtra("catId", "1");
            SearchCircleActivity activity = Robolectric.buildActivity(SearchCircleActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recy_search_result);
            SearchActivityTest.search(activity, "比赛");
            TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
            // Page 2 adds the last 2 rows (10 + 2 = 12), and page 3 is asked for past the end.
            for (int page = 2; page <= 3; page++) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                SearchTieziActivityTest.swipeUp(activity.findViewById(R.id.refreshlayout));
                String asked = "\"page\":\"" + page + "\"";
                // A page counts as done once its request is recorded with that page number and the
                // loading dialog is no longer showing.
                TestBackend.await(() -> AiBaFragmentTest.last(backend, "/app/Forum/search_v2").contains(asked) && !ShadowDialog.getLatestDialog().isShowing());
            }
            // After the empty third page, the 12 rows stay in place and the empty view stays
            // INVISIBLE.
            assertEquals(12, list.getAdapter().getItemCount());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        }
    }

    @Test
    public void hotTabPutsTheMostLikedFirstAndFeedbackReachesTheManager() throws Exception {
        login.UserLoginSuccInit("13800000002", "123456", "tk");
        try (TestBackend backend = new TestBackend()) {
            // Token "tk" acts as user 2 here; no user id is set on the client.
            backend.api.store.tokens.put("tk", 2);
            CircleActivity circle = open("1");
            RecyclerView pinned = circle.findViewById(R.id.recy_stick), latest = tab(circle, 0).findViewById(R.id.recy);
            // Circle 1 has one pinned post and a first page of 10 latest posts.
            TestBackend.await(() -> pinned.getChildCount() == 1 && latest.getAdapter().getItemCount() == 10);
            assertEquals("转会传闻汇总", text(latest.getChildAt(0), R.id.tv_title));
            ((ViewPager) circle.findViewById(R.id.viewpage_act_circle)).setCurrentItem(1);
            RecyclerView hot = tab(circle, 1).findViewById(R.id.recy);
            TestBackend.await(() -> hot.getAdapter().getItemCount() == 10);
            // The titles are passed as the failure message so that a wrong order is visible in the
            // report.
            assertTrue(titles(hot), titles(hot).startsWith("第3轮比赛赛后,第1轮比赛前瞻")); // most liked

            circle.findViewById(R.id.iv_share).performClick();
            ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items)).getChildAt(0)).getChildAt(0).performClick();
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started(circle, FeedBackActivity.class)).setup().get();
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("多开比赛讨论帖");
            feedback.findViewById(R.id.btn_post).performClick();
            TestBackend.await(feedback::isFinishing);
            JsonObject sent = backend.api.store.rows("feedbacks").get(0);
            // The ids are printed through JsonElement.toString, so they read as "2" and "1" only
            // if they are stored as JSON numbers. getAsString removes the quotes from the content.
            assertEquals("2 1 多开比赛讨论帖", sent.get("user_id") + " " + sent.get("manager_id") + " " + sent.get("content").getAsString());

            // Circle 99 is not in the seed, so opening it gives the "圈子不存在" toast.
            open("99");
            TestBackend.await(() -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
