/*
 * Opens CommentArticleActivity with the comment or reply being answered in its intent and checks
 * that the input hint names that person. It then checks that blank text is refused with a toast,
 * and that a signed-out tap shows nothing.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.ArticleDetailActivityTest.comment;
import static com.minerel.android.activity.ArticleDetailActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.bean.CommentReplyListBean;
import com.minerel.android.util.UserLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Replying to a comment or to a reply. Sending goes to https Comment/comment, which no test server answers. */
@RunWith(RobolectricTestRunner.class)
public class CommentArticleActivityTest {
    private static CommentArticleActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CommentArticleActivity.class);
        return Robolectric.buildActivity(CommentArticleActivity.class, intent).setup().get();
    }

    /**
     * "second" selects which name the hint uses for the same comment: 2 gives Wang and 1 gives Li,
     * as asserted below.
     */
    private static Intent toComment(int second) {
        return new Intent().putExtra("second", second).putExtra("replyBean", new Gson().fromJson(comment("101", "99", 1), ArticleCommentsBean.DataBean.class));
    }

    private static String hint(CommentArticleActivity activity) {
        return ((EditText) activity.findViewById(R.id.et_reply_content)).getHint().toString();
    }

    @Test
    public void eachKindOfReplyNamesTheOneAnsweredABlankReplyIsRefusedAndSignedOutNothingIsSent() {
        assertEquals("回复Wang的评论", hint(open(toComment(2))));
        CommentReplyListBean.DataBean reply = new Gson().fromJson(CommentListActivityTest.reply("302", "98", "Zhao"), CommentReplyListBean.DataBean.class);
        // A reply to a reply is marked by the jumpType extra, and the hint takes the name from
        // that reply bean.
        assertEquals("回复Zhao的评论", hint(open(new Intent().putExtra("jumpType", "reply_act_jump_type").putExtra("replyBean", reply))));
        CommentArticleActivity activity = open(toComment(1));
        assertEquals("回复Li的评论", hint(activity));

        // Signs in so that the blank text reaches the empty-content check.
        signIn("12");
        ((EditText) activity.findViewById(R.id.et_reply_content)).setText("  ");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        // Clears the toasts so the signed-out tap is judged only on what it shows itself.
        ShadowToast.reset();
        UserLoginManager.getInstance(activity).loginOut();
        activity.findViewById(R.id.tv_right).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmojiPanelOpensBeforeTheBoxIsTapped() {
        CommentArticleActivity activity = open(toComment(1));
        // The emoji panel must open even though the text box was never focused.
        activity.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_emoji).getVisibility());
    }
}
