package com.minerel.android.activity;

import static com.minerel.android.activity.ArticleDetailActivityTest.comment;
import static com.minerel.android.activity.ArticleDetailActivityTest.pick;
import static com.minerel.android.activity.ArticleDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.CommentReplyListBean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A comment's thread. Its replies come from https Comment/reply_list, so they are put in the screen's list; deleting one goes to http API.DEL_COMMENT. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    private static final String DEL = "/app/Comment/delcomment";
    private ActivityController<CommentListActivity> controller;

    static String reply(String id, String userId, String name) {
        return "{\"id\":\"" + id + "\",\"article_id\":\"7\",\"reply_id\":\"101\",\"user_id\":\"" + userId + "\",\"name\":\"" + name + "\",\"comment_content\":\"hi\"}";
    }

    private CommentListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("dataBean", new Gson().fromJson(comment("101", "99", 2), ArticleCommentsBean.DataBean.class));
        controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        String json = "{\"data\":[" + reply("301", "12", "Me") + "," + reply("302", "98", "Wang") + "]}";
        ArticleDetailActivityTest.seed(controller.get(), new Gson().fromJson(json, CommentReplyListBean.class).getData(), controller.get().findViewById(R.id.recy));
        return controller.get();
    }

    @After
    public void close() {
        controller.destroy(); // leaves the EventBus
    }

    @Test
    public void deletingOnesOwnReplyAsksTheServerAndReloadsTheThread() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(DEL, 200, "1");
            signIn("12");
            CommentListActivity activity = open();
            RecyclerView recy = activity.findViewById(R.id.recy);
            recy.getChildAt(0).performClick();
            assertEquals("删除", pick());
            TestBackend.await(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(DEL + " Bearer t {\"id\":\"301\"}", backend.calls.get(0));
            assertEquals(0, recy.getAdapter().getItemCount()); // reloading from page 1
        }
    }

    @Test
    public void refusedTokenIsRenewedAFailedDeleteIsReportedAndOthersCommentsOpenTheReplyScreen() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(DEL, 401, "{\"code\":401,\"msg\":\"token\"}").reply(DEL, 200, "0").reply("/app/Login", 200, "{\"token\":\"new\"}");
            signIn("12");
            CommentListActivity activity = open();
            RecyclerView recy = activity.findViewById(R.id.recy);
            recy.getChildAt(0).performClick();
            pick();
            TestBackend.await(() -> "删除评论失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, backend.calls.size());
            assertEquals(DEL + " Bearer new {\"id\":\"301\"}", backend.calls.get(2));
            assertEquals(2, recy.getAdapter().getItemCount());

            recy.getChildAt(1).performClick();
            assertEquals("回复", pick());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("reply_act_jump_type", next.getStringExtra("jumpType"));
            assertEquals("302", ((CommentReplyListBean.DataBean) next.getSerializableExtra("replyBean")).getId());
            activity.findViewById(R.id.rl_main_content).performClick();
            assertEquals("回复", pick());
            assertEquals("101", ((ArticleCommentsBean.DataBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("replyBean")).getId());
        }
    }
}
