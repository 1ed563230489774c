/*
 * Drives CommentListActivity, which shows the replies to comment 101, against TestBackend replies
 * queued for reply_list and delcomment. open() waits until the first page's two replies, 301 by
 * user 12 and 302 by user 98, are both counted and laid out. The deletes and pages helpers read
 * backend.calls while holding its lock. The controller is destroyed after each test, so no
 * activity stays registered between tests.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.ArticleDetailActivityTest.comment;
import static com.minerel.android.activity.ArticleDetailActivityTest.pick;
import static com.minerel.android.activity.ArticleDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.CommentReplyListBean;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A comment's thread: its replies come from Comment/reply_list; deleting one goes to API.DEL_COMMENT. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    private static final String DEL = "/app/Comment/delcomment";
    private static final String LIST = "/app/Comment/reply_list";
    private ActivityController<CommentListActivity> controller;

    /**
     * Every reply belongs to article 7 and answers comment 101; the fields are joined unescaped.
     */
    static String reply(String id, String userId, String name) {
        return "{\"id\":\"" + id + "\",\"article_id\":\"7\",\"reply_id\":\"101\",\"user_id\":\"" + userId + "\",\"name\":\"" + name + "\",\"comment_content\":\"hi\"}";
    }

    private static String first() {
        return "{\"data\":[" + reply("301", "12", "Me") + "," + reply("302", "98", "Wang") + "]}";
    }

    /**
     * Queues the two-reply first page before opening; tests that need more LIST replies queue them
     * themselves and call open() directly.
     */
    private CommentListActivity open(TestBackend backend) throws Exception {
        backend.reply(LIST, 200, first());
        return open();
    }

    /** Opens the thread on the replies queued for it; its first page holds two. */
    private CommentListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("dataBean", new Gson().fromJson(comment("101", "99", 2), ArticleCommentsBean.DataBean.class));
        controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        RecyclerView recy = controller.get().findViewById(R.id.recy);
        // Waits for laid-out rows as well as the adapter count, so getChildAt works straight away.
        TestBackend.await(() -> recy.getAdapter().getItemCount() == 2 && recy.getChildCount() == 2);
        return controller.get();
    }

    /**
     * Returns the delete calls in the order they were made, as path, auth and body strings.
     */
    private static List<String> deletes(TestBackend backend) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(DEL + " ")).collect(Collectors.toList());
        }
    }

    /** The pages asked for, in order. */
    private static List<String> pages(TestBackend backend) {
        synchronized (backend.calls) {
            // Reduces each call to its page number, e.g. a body holding "page":"2" becomes "2"; a
            // call without a page field stays whole.
            return backend.calls.stream().filter(c -> c.startsWith(LIST + " ")).map(c -> c.replaceAll(".*\"page\":\"(\\d+)\".*", "$1")).collect(Collectors.toList());
        }
    }

    /** A finger dragging down over the refresh layout at the top of its list: reloads the thread. */
    static void dragDown(View v) {
        // All events share the down time t. The finger goes down at y 100, moves in five steps of
        // 80 pixels to y 500, and lifts there.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + 80 * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @After
    public void close() {
        controller.destroy(); // leaves the EventBus
    }

    @Test
    public void deletingOnesOwnReplyAsksTheServerAndReloadsTheThread() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // A body of "1" counts as a successful delete.
            backend.reply(DEL, 200, "1");
            // Signs in as user 12, the author of reply 301, so the first row is one's own.
            signIn("12");
            CommentListActivity activity = open(backend);
            RecyclerView recy = activity.findViewById(R.id.recy);
            recy.getChildAt(0).performClick();
            assertEquals("删除", pick());
            TestBackend.await(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
            // The delete carries the session token "t" and the reply's id.
            assertEquals(DEL + " Bearer t {\"id\":\"301\"}", deletes(backend).get(0));
            // A successful delete asks for the thread a second time.
            TestBackend.await(() -> backend.calls.stream().filter(c -> c.startsWith(LIST + " ")).count() == 2); // reloads the thread
        }
    }

    @Test
    public void refusedTokenIsRenewedAFailedDeleteIsReportedAndOthersCommentsOpenTheReplyScreen() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first delete is refused with 401, sign-in renews the token to "new", and the
            // retry gets "0", which counts as a failure.
            backend.reply(DEL, 401, "{\"code\":401,\"msg\":\"token\"}").reply(DEL, 200, "0").reply("/app/Login", 200, "{\"token\":\"new\"}");
            signIn("12");
            CommentListActivity activity = open(backend);
            RecyclerView recy = activity.findViewById(R.id.recy);
            recy.getChildAt(0).performClick();
            pick();
            TestBackend.await(() -> "删除评论失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, deletes(backend).size());
            // The retry is sent with the renewed token.
            assertEquals(DEL + " Bearer new {\"id\":\"301\"}", deletes(backend).get(1));
            // A failed delete keeps both rows.
            assertEquals(2, recy.getAdapter().getItemCount());

            // Reply 302 belongs to user 98, so its only action is to reply, which opens the reply
            // screen with that reply bean.
            recy.getChildAt(1).performClick();
            assertEquals("回复", pick());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("reply_act_jump_type", next.getStringExtra("jumpType"));
            assertEquals("302", ((CommentReplyListBean.DataBean) next.getSerializableExtra("replyBean")).getId());
            // Tapping the parent comment replies to comment 101 itself.
            activity.findViewById(R.id.rl_main_content).performClick();
            assertEquals("回复", pick());
            assertEquals("101", ((ArticleCommentsBean.DataBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("replyBean")).getId());
        }
    }

    @Test
    public void aFailedNextPageIsReportedAndAskedForAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Page 2 fails once with "busy", and the third reply answers the retry with one more
            // reply.
            backend.reply(LIST, 200, first()).reply(LIST, 500, "{\"code\":500,\"msg\":\"busy\"}").reply(LIST, 200, "{\"data\":[" + reply("303", "97", "Zhao") + "]}");
            CommentListActivity activity = open();
            RecyclerView recy = activity.findViewById(R.id.recy);
            MatchListTest.dragUp(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer slides back
            MatchListTest.dragUp(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> recy.getAdapter().getItemCount() == 3);
            // The failed page is asked for again rather than skipped, giving pages 1, 2, 2.
            assertEquals(List.of("1", "2", "2"), pages(backend));
        }
    }

    @Test
    public void aReloadEmptiesTheThreadUntilItsFirstPageArrives() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The reload's failure uses a string code, "500".
            backend.reply(LIST, 200, first()).reply(LIST, 500, "{\"code\":\"500\",\"msg\":\"busy\"}");
            CommentListActivity activity = open();
            RecyclerView recy = activity.findViewById(R.id.recy);
            // A pull-down reload asks for page 1 again.
            dragDown(activity.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
            // The rows are cleared when the reload starts and stay empty after it fails.
            TestBackend.await(() -> recy.getChildCount() == 0);
            assertEquals(List.of("1", "1"), pages(backend));
        }
    }
}
