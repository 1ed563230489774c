package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.ArticleCommentsBean;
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

/**
 * The article, its comments, posting and deleting a comment are on https hosts (Article/show, Comment/getcomlist,
 * Comment/comment, Comment/delcomment), which no test server answers: comments are put in the screen's own list
 * as Comment/getcomlist would, and the tests follow what the screen does with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    static String comment(String id, String userId, int replies) {
        return "{\"id\":\"" + id + "\",\"article_id\":\"7\",\"user_id\":\"" + userId + "\",\"name\":\"Li\",\"comment_content\":\"hello\","
                + "\"comment_num\":" + replies + ",\"reply_list\":[{\"id\":\"201\",\"user_id\":\"98\",\"name\":\"Wang\",\"comment_content\":\"yes\"}]}";
    }

    static void signIn(String userId) {
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "t");
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).setUserId(userId);
    }

    /** Adds items to a screen's list as the (https) reply would, and draws them. */
    @SuppressWarnings("unchecked")
    static <T> void seed(Activity activity, List<T> items, RecyclerView recy) throws Exception {
        Field f = activity.getClass().getDeclaredField("commentsList");
        f.setAccessible(true);
        ((List<T>) f.get(activity)).addAll(items);
        recy.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the action of the sheet a tapped comment opened; returns its label (回复 or 删除). */
    static String pick() {
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_del);
        action.performClick();
        return action.getText().toString();
    }

    private ActivityController<ArticleDetailActivity> controller;

    /** Opens the article; both https requests fail: the article's is reported, the comments' closes the loading. */
    private ArticleDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "7").putExtra("cat_name", "足球");
        controller = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        return controller.get();
    }

    @After
    public void close() {
        controller.destroy(); // leaves the EventBus
    }

    @Test
    public void commentsShowTheirFirstReplyAndOpenTheThreadAReplyOrADelete() throws Exception {
        signIn("12");
        ArticleDetailActivity activity = open();
        RecyclerView recy = activity.findViewById(R.id.recy);
        String json = "{\"data\":[" + comment("101", "99", 3) + "," + comment("102", "99", 0) + "," + comment("103", "12", 1) + "]}";
        seed(activity, new Gson().fromJson(json, ArticleCommentsBean.class).getData(), recy);
        View thread = recy.getChildAt(0), plain = recy.getChildAt(1), mine = recy.getChildAt(2);
        assertEquals("共3条回复>", ((TextView) thread.findViewById(R.id.tv_reply_num)).getText().toString());
        assertEquals("Wang：yes", ((TextView) mine.findViewById(R.id.tv_reply_content)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.ll_reply_root).getVisibility());

        thread.findViewById(R.id.ll_reply_root).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((ArticleCommentsBean.DataBean) next.getSerializableExtra("dataBean")).getId());
        plain.performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).getVisibility());
        assertEquals("回复", pick());
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("second", -1));
        assertEquals("102", ((ArticleCommentsBean.DataBean) next.getSerializableExtra("replyBean")).getId());

        mine.performClick();
        assertEquals("删除", pick()); // https: fails, and its loading closes
        Dialog deleting = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !deleting.isShowing());
        mine.findViewById(R.id.ll_reply_root).performClick();
        assertEquals("回复", pick());
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("second", -1));

        UserLoginManager.getInstance(activity).loginOut();
        Dialog last = ShadowDialog.getLatestDialog();
        plain.performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
