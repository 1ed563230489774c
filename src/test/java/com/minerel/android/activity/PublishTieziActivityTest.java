/*
 * Tests posting in a circle: write fills the title and content for circle "6" and taps send, and
 * the tests check the recorded Forum/message call, the toast, and the circle list from
 * CircleActivityTest once it reloads. A 401 reply followed by a login reply checks that the token
 * is renewed and the post is sent again.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.CircleActivityTest.LIST;
import static com.minerel.android.activity.CircleActivityTest.posts;
import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.util.UserLoginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new post in a circle: sent with the member's token, then the circle's list shows it. */
@RunWith(RobolectricTestRunner.class)
public class PublishTieziActivityTest {
    private static final String MESSAGE = "/app/Forum/message";
    /**
     * The application's single login manager; each test signs in with token "old" and may sign
     * out.
     */
    private final UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());

    private static PublishTieziActivity write(String title, String content) {
        // Circle id "6" is what the call sends as cat_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishTieziActivity.class).putExtra("catId", "6");
        PublishTieziActivity activity = Robolectric.buildActivity(PublishTieziActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_tiezi_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_tiezi_content)).setText(content);
        // Sends at once and returns without waiting, so callers either check isFinishing or await
        // it.
        activity.findViewById(R.id.tv_right).performClick();
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        // Shared setup from AiBaFragmentTest, run before each test.
        AiBaFragmentTest.clickable();
        login.UserLoginSuccInit("13800000000", "pw", "old");
    }

    @Test
    public void publishedPostShowsInTheCircle() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Opening the circle reads the list twice, so the third reply is the reload after
            // posting, which adds "Match report".
            backend.reply(LIST, 200, posts("First")).reply(LIST, 200, posts("First")) // the circle's header and its list
                    .reply(LIST, 200, posts("Match report", "First"))
                    .reply(MESSAGE, 200, "{\"msg\":\"发表成功\"}");
            RecyclerView latest = CircleActivityTest.tab(CircleActivityTest.open(), 0).findViewById(R.id.recy);
            TestBackend.await(() -> latest.getChildCount() == 1);
            // The padded title must arrive trimmed.
            PublishTieziActivity activity = write(" Match report ", "Great game");
            TestBackend.await(activity::isFinishing);
            String call = last(backend, MESSAGE);
            // The body is form-encoded, so spaces arrive as "+".
            assertTrue(call, call.startsWith(MESSAGE + " Bearer old ") && call.contains("\"cat_id\":\"6\"")
                    && call.contains("\"article_name\":\"Match+report\"") && call.contains("\"article_content\":\"Great+game\""));
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            TestBackend.await(() -> latest.getChildCount() == 2);
        }
    }

    @Test
    public void refusesEmptyPostsAndGuestsAndRenewsAnOldToken() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first send is refused with 401, a login gives token "new", and the second send
            // succeeds.
            backend.reply(MESSAGE, 401, "{\"code\":401,\"msg\":\"token\"}").reply(MESSAGE, 200, "{\"msg\":\"ok\"}")
                    .reply("/app/Login", 200, "{\"token\":\"new\"}");
            // A blank title, a blank content and a signed-out member are each refused on the
            // phone, and the screen stays open.
            assertFalse(write("  ", "text").isFinishing());
            assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(write("Title", " ").isFinishing());
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            login.loginOut();
            assertFalse(write("Title", "text").isFinishing());
            assertEquals("请登录", ShadowToast.getTextOfLatestToast());
            // None of the three refusals sent a request.
            assertEquals(0, backend.calls.size());

            login.UserLoginSuccInit("13800000000", "pw", "old");
            PublishTieziActivity activity = write("Title", "text");
            TestBackend.await(activity::isFinishing);
            // Two sends: the refused one and the retry with the renewed token.
            assertEquals(2, count(backend, MESSAGE));
            assertTrue(last(backend, MESSAGE).startsWith(MESSAGE + " Bearer new "));
        }
    }
}
