/*
 * Robolectric tests of the report screen, run against a TestBackend that records each request as
 * "path token body" and answers with the replies queued for that path. open() stores a signed-in
 * user whose token is "old" before building the activity, so the first report carries "Bearer
 * old". Each test taps the post button and then waits on the recorded calls or on the activity
 * finishing. Between them, the tests cover a renewal that succeeds, a second refusal that must not
 * renew again, and a refused sign-in that ends in sign-out.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.UserLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A report sent with a refused token: the token is renewed by signing in again, or the member is signed out. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private static final String REPORT = "/app/Report/add_report";

    private ReportActivity open() {
        // The mobile number stored here is the one the renewal sign-in must send; it is checked in
        // the body of the second call.
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "old");
        // The report is tied to article "7", so the activity opens on a concrete article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("articleId", "7");
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void refusedTokenIsRenewedAndTheReportSentAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(REPORT, 401, "{\"code\":401,\"msg\":\"token\"}").reply(REPORT, 200, "{\"msg\":\"ok\"}")
                    .reply("/app/Login", 200, "{\"token\":\"new\"}");
            ReportActivity activity = open();
            activity.findViewById(R.id.btn_post).performClick();
            // Finishing the screen is the sign that the second report succeeded; waiting on the
            // call count alone could pass before the token is stored.
            TestBackend.await(activity::isFinishing);

            assertEquals(3, backend.calls.size());
            assertTrue(backend.calls.get(0).startsWith(REPORT + " Bearer old "));
            assertTrue(backend.calls.get(1).contains("\"mobile\":\"13800000000\""));
            assertTrue(backend.calls.get(2).startsWith(REPORT + " Bearer new "));
            assertEquals("new", UserLoginManager.getInstance(activity).getUserToken());
        }
    }

    @Test
    public void aRenewedTokenRefusedAgainIsNotRenewedAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(REPORT, 400, "{\"code\":400,\"msg\":\"bad\"}").reply("/app/Login", 200, "{\"token\":\"new\"}");
            ReportActivity activity = open();
            activity.findViewById(R.id.btn_post).performClick();
            TestBackend.await(() -> backend.calls.size() >= 3);
            // The pause and the looper idle let any late retry reach the backend, so a further
            // renewal would show up as a fourth call.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, backend.calls.size());
            assertTrue(backend.calls.get(2).startsWith(REPORT + " Bearer new "));
        }
    }

    @Test
    public void refusedSignInSignsOutAndOpensLogin() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(REPORT, 401, "{\"code\":401,\"msg\":\"token\"}")
                    .reply("/app/Login", 401, "{\"code\":401,\"msg\":\"wrong password\"}");
            ReportActivity activity = open();
            activity.findViewById(R.id.btn_post).performClick();
            // Exactly two calls: the refused report and the refused sign-in; no report may follow.
            TestBackend.await(() -> backend.calls.size() == 2);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(UserLoginManager.getInstance(activity).getIsLogin());
            // After signing out, the report screen stays open under the login screen rather than
            // finishing.
            assertFalse(activity.isFinishing());
        }
    }
}
