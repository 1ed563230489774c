/*
 * Robolectric tests of the article screen: its page, its comments, the sheet a tapped comment
 * opens, blocking, posting and loading more pages. The first test runs with no server, so both
 * requests fail; it fills the screen's own commentsList by reflection and checks how rows are
 * drawn and which screen or sheet each tap opens. The other tests run against a TestBackend and
 * check the requests recorded there and what the screen shows. Each test keeps its
 * ActivityController, so close() destroys the activity after it and the screen leaves the
 * EventBus.
 */
package com.minerel.android.activity;

import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.util.UserLoginManager;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The article, its comments, posting and deleting a comment are on https hosts (Article/show, Comment/getcomlist,
 * Comment/comment, Comment/delcomment). The first test runs with no test server: comments are put in the screen's
 * own list as Comment/getcomlist would, and it follows what the screen does with them; the others run against
 * TestBackend with queued replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    /**
     * The replies argument sets comment_num; every comment built here has one reply, id 201, by
     * user 98, named "Wang".
     */
    static String comment(String id, String userId, int replies) {
        return "{\"id\":\"" + id + "\",\"article_id\":\"7\",\"user_id\":\"" + userId + "\",\"name\":\"Li\",\"comment_content\":\"hello\","
                + "\"comment_num\":" + replies + ",\"reply_list\":[{\"id\":\"201\",\"user_id\":\"98\",\"name\":\"Wang\",\"comment_content\":\"yes\"}]}";
    }

    static void signIn(String userId) {
        // Signs in with token "t", then sets the user id, which decides which comments count as
        // the user's own.
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "t");
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).setUserId(userId);
    }

    /** Adds items to a screen's list as the (https) reply would, and draws them. */
    @SuppressWarnings("unchecked")
    static <T> void seed(Activity activity, List<T> items, RecyclerView recy) throws Exception {
        // Reads the activity's private commentsList by reflection, so the activity class must
        // declare a field of that name.
        Field f = activity.getClass().getDeclaredField("commentsList");
        f.setAccessible(true);
        ((List<T>) f.get(activity)).addAll(items);
        // The list is changed behind the adapter's back, so it is told to redraw, and the looper
        // runs so the rows are laid out before they are read.
        recy.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the action of the sheet a tapped comment opened; returns its label (回复 or 删除). */
    static String pick() {
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_del);
        // The label is read after the click, from the view the latest dialog holds.
        action.performClick();
        return action.getText().toString();
    }

    /**
     * Set by open() and openServed(); close() needs it, so each test must call one of them.
     */
    private ActivityController<ArticleDetailActivity> controller;

    /** Opens the article; both https requests fail: the article's is reported, the comments' closes the loading. */
    private ArticleDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "7").putExtra("cat_name", "足球");
        controller = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
        // The loading dialog is the latest one right after setup and is captured before any other
        // dialog can open.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits until the loading closes and a toast shows, meaning both requests have finished.
        TestBackend.await(() -> !loading.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        return controller.get();
    }

    @After
    public void close() {
        controller.destroy(); // leaves the EventBus
    }

    @Test
    public void commentsShowTheirFirstReplyAndOpenTheThreadAReplyOrADelete() throws Exception {
        // User 12 is the author of comment 103, so that comment's sheet offers the delete action.
        signIn("12");
        ArticleDetailActivity activity = open();
        RecyclerView recy = activity.findViewById(R.id.recy);
        // Comment 101 has 3 replies, 102 has none and 103 belongs to the signed-in user with 1
        // reply.
        String json = "{\"data\":[" + comment("101", "99", 3) + "," + comment("102", "99", 0) + "," + comment("103", "12", 1) + "]}";
        seed(activity, new Gson().fromJson(json, ArticleCommentsBean.class).getData(), recy);
        View thread = recy.getChildAt(0), plain = recy.getChildAt(1), mine = recy.getChildAt(2);
        // The reply count label comes from comment_num, 3 here.
        assertEquals("共3条回复>", ((TextView) thread.findViewById(R.id.tv_reply_num)).getText().toString());
        // The reply line joins the first reply's author name and its content.
        assertEquals("Wang：yes", ((TextView) mine.findViewById(R.id.tv_reply_content)).getText().toString());
        // With comment_num 0, the reply area of 102 stays hidden even though its reply_list has an
        // entry.
        assertEquals(View.GONE, plain.findViewById(R.id.ll_reply_root).getVisibility());

        thread.findViewById(R.id.ll_reply_root).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        // The thread screen receives the tapped comment itself as its dataBean.
        assertEquals("101", ((ArticleCommentsBean.DataBean) next.getSerializableExtra("dataBean")).getId());
        plain.performClick();
        // On someone else's comment, the sheet shows the report action, and its main action is to
        // reply.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).getVisibility());
        assertEquals("回复", pick());
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentArticleActivity.class.getName(), next.getComponent().getClassName());
        // Replying to a comment passes second as 1, along with the comment as replyBean.
        assertEquals(1, next.getIntExtra("second", -1));
        assertEquals("102", ((ArticleCommentsBean.DataBean) next.getSerializableExtra("replyBean")).getId());

        mine.performClick();
        // On the user's own comment the same action becomes delete.
        assertEquals("删除", pick()); // https: fails, and its loading closes
        Dialog deleting = ShadowDialog.getLatestDialog();
        // Waits for the delete's loading dialog to close before going on.
        TestBackend.await(() -> !deleting.isShowing());
        mine.findViewById(R.id.ll_reply_root).performClick();
        assertEquals("回复", pick());
        // Replying from a comment's reply area passes second as 2 instead of 1.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("second", -1));

        UserLoginManager.getInstance(activity).loginOut();
        Dialog last = ShadowDialog.getLatestDialog();
        plain.performClick();
        // Once signed out, tapping a comment opens no new sheet, so the latest dialog is
        // unchanged.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    private static final String SHOW = "/app/Article/show", COMMENTS = "/app/Comment/getcomlist";

    /** Opens the article against the test backend and waits for its first page of comments. */
    private ArticleDetailActivity openServed(int comments) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "7").putExtra("cat_name", "足球");
        controller = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
        RecyclerView recy = controller.get().findViewById(R.id.recy);
        // Waits for both the expected number of comments and the loading dialog to close.
        TestBackend.await(() -> recy.getAdapter().getItemCount() == comments && !ShadowDialog.getLatestDialog().isShowing());
        return controller.get();
    }

    @Test
    public void theArticlesHtmlReachesThePageAsItIs() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // In the Java source the quotes are escaped once for Java and once for JSON, so the
            // article's content holds plain quotes, #, % and a ; inside the style attribute.
            String html = "<p style=\\\"color:#ff0000;width:50%\\\">Goal</p>";
            backend.reply(SHOW, 200, "{\"id\":\"7\",\"user_id\":\"5\",\"article_name\":\"Derby\",\"article_content\":\"" + html + "\"}")
                    .reply(COMMENTS, 200, "{\"data\":[]}");
            ArticleDetailActivity activity = openServed(0);
            TestBackend.await(() -> "Derby".equals(((TextView) activity.findViewById(R.id.tv_article_name)).getText().toString()));
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
            // If loadDataWithBaseURL was never used, the failure message shows what loadData last
            // received.
            assertTrue(String.valueOf(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData()), page != null);
            // The HTML must reach the WebView unescaped and be loaded as UTF-8.
            assertTrue(page.data, page.data.contains("<p style=\"color:#ff0000;width:50%\">Goal</p>") && "UTF-8".equals(page.encoding));
        }
    }

    @Test
    public void moreCommentsAskAgainForAPageThatFailedAndGoOnPastAnEmptyOne() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String page = "{\"data\":[" + comment("101", "99", 0) + "]}";
            // Four replies queue up for the comment list: page one, a failure, page two and an
            // empty page; the empty one repeats for every later request.
            backend.reply(COMMENTS, 200, page).reply(COMMENTS, 500, "{\"code\":500,\"msg\":\"busy\"}").reply(COMMENTS, 200, page)
                    .reply(COMMENTS, 200, "{\"data\":[]}");
            ArticleDetailActivity activity = openServed(1);
            View refresh = activity.findViewById(R.id.refreshlayout);
            RecyclerView recy = activity.findViewById(R.id.recy);
            ((NestedScrollView) recy.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
            AiBaFragmentTest.swipe(refresh, -300);
            // The failed page reports the msg of its error body.
            TestBackend.await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
            AiBaFragmentTest.swipe(refresh, -300);
            TestBackend.await(() -> recy.getAdapter().getItemCount() == 2);
            // The retry asks for page 2 again, so a failed page does not move the page number on.
            assertTrue(AiBaFragmentTest.last(backend, COMMENTS), AiBaFragmentTest.last(backend, COMMENTS).contains("\"page\":\"2\""));

            AiBaFragmentTest.swipe(refresh, -300);
            // The third pull takes the fourth queued reply, the empty page.
            TestBackend.await(() -> count(backend, COMMENTS) == 4);
            AiBaFragmentTest.swipe(refresh, -300); // the empty page released the footer
            TestBackend.await(() -> count(backend, COMMENTS) == 5);
            // The fifth request still goes out after the empty page, and the list keeps its two
            // comments.
            assertEquals(2, recy.getAdapter().getItemCount());
        }
    }

    @Test
    public void blockingFromAReplyBlocksTheReplyAndItsAuthor() throws Exception {
        signIn("12");
        AiBaFragmentTest.clickable();
        try (TestBackend backend = new TestBackend()) {
            backend.reply(COMMENTS, 200, "{\"data\":[" + comment("101", "99", 1) + "]}")
                    .reply("/app/Shield/shield_member", 200, "{\"msg\":\"ok\"}").reply("/app/Shield/shield_article", 200, "{\"msg\":\"ok\"}");
            ArticleDetailActivity activity = openServed(1);
            RecyclerView recy = activity.findViewById(R.id.recy);
            // Lets the rows lay out before a reply area is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            recy.getChildAt(0).findViewById(R.id.ll_reply_root).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dis_author).performClick();
            TestBackend.await(() -> count(backend, "/app/Shield/shield_member") == 1);
            String member = AiBaFragmentTest.last(backend, "/app/Shield/shield_member");
            // Blocking the author from a reply sends the reply's author, 98, not the comment's
            // author, 99.
            assertTrue(member, member.contains("\"be_shield_id\":\"98\""));

            AiBaFragmentTest.clickable();
            recy.getChildAt(0).findViewById(R.id.ll_reply_root).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dis_comment).performClick();
            TestBackend.await(() -> count(backend, "/app/Shield/shield_article") == 1);
            String shielded = AiBaFragmentTest.last(backend, "/app/Shield/shield_article");
            // Blocking the comment from a reply sends the reply's id, 201, as type_id.
            assertTrue(shielded, shielded.contains("\"type_id\":\"201\""));
        }
    }

    @Test
    public void aPostedCommentTakesTheOldRowsAwayEvenWhenTheReloadFails() throws Exception {
        signIn("12");
        AiBaFragmentTest.clickable();
        try (TestBackend backend = new TestBackend()) {
            // The first list request succeeds, the reload after posting gets a 500, and the post
            // itself answers with id 300.
            backend.reply(COMMENTS, 200, "{\"data\":[" + comment("101", "99", 1) + "]}").reply(COMMENTS, 500, "{\"code\":500,\"msg\":\"busy\"}")
                    .reply("/app/Comment/comment", 200, "{\"id\":\"300\"}");
            ArticleDetailActivity activity = openServed(1);
            RecyclerView recy = activity.findViewById(R.id.recy);
            ((EditText) activity.findViewById(R.id.et_comment)).setText("nice");
            activity.findViewById(R.id.btn_post_comment).performClick();
            // showedToast checks every toast shown, not only the latest one.
            TestBackend.await(() -> ShadowToast.showedToast("busy"));
            // Lets the list redraw after the failed reload before its rows are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, recy.getChildCount()); // a row left over would be tapped on an empty list
        }
    }
}
