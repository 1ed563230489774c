/*
 * Signs in with token "tk", opens FeedBackActivity for manager "77", posts a padded message, then
 * checks the single recorded request and the toast taken from the reply's "msg".
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.AiBaFragmentTest;
import com.minerel.android.util.UserLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback to a circle's manager (opened from the circle's share panel: CircleActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private static final String SEND = "/app/Forum/send_message";

    @Test
    public void sendsFeedbackToTheManager() throws Exception {
        // Same preparation that ForumStandInTest runs before each of its tests.
        AiBaFragmentTest.clickable();
        // The token given here is the one that reaches the backend as "Bearer tk".
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "tk");
        try (TestBackend backend = new TestBackend()) {
            backend.reply(SEND, 200, "{\"msg\":\"已发送\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("managerId", "77");
            FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
            ((EditText) activity.findViewById(R.id.et_feedback)).setText(" More match threads ");
            activity.findViewById(R.id.btn_post).performClick();
            // The screen finishes once the send is done, so waiting for isFinishing is waiting for
            // the reply.
            TestBackend.await(activity::isFinishing);
            // A recorded call reads as path, auth and body. The content is trimmed and its spaces
            // are form-encoded, so " More match threads " arrives as "More+match+threads".
            assertEquals(SEND + " Bearer tk {\"manager_id\":\"77\",\"content\":\"More+match+threads\"}", backend.calls.get(0));
            assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        }
    }
}
