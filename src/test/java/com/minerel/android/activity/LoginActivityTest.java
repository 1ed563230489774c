/*
 * Checks sign-in against replies queued on TestBackend: a successful login stores the token and
 * the member's id fetched with it, and a refused one shows the server's message and keeps the user
 * signed out.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.UserLoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Builds a fresh login screen and fills in a fixed phone number and the given password before
     * pressing login.
     */
    private LoginActivity signIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears any login left by an earlier test, since the login manager is fetched through
        // getInstance rather than built per test.
        UserLoginManager.getInstance(activity).loginOut();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signInKeepsTheTokenAndTheMembersId() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Login replies with the token only; the member's id comes from the second request,
            // which must run with that token.
            backend.reply("/app/Login", 200, "{\"token\":\"t1\"}")
                    .reply("/app/User/getuser_info", 200, "{\"user\":{\"id\":12,\"name\":\"Li\"}}");
            LoginActivity activity = signIn("pw");
            // The screen finishes only after both replies are handled, so the checks below see the
            // finished login.
            TestBackend.await(activity::isFinishing);

            UserLoginManager login = UserLoginManager.getInstance(activity);
            assertTrue(login.getIsLogin());
            assertEquals("t1", login.getUserToken());
            // The numeric id 12 from the user info reply is kept as the string "12".
            assertEquals("12", login.getUserId());
            // The second call recorded is the user info request, and it carries the new token as a
            // Bearer header.
            assertTrue(backend.calls.get(1).startsWith("/app/User/getuser_info Bearer t1"));
        }
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // A 401 whose body holds code and msg; the msg text is what the user must see.
            backend.reply("/app/Login", 401, "{\"code\":401,\"msg\":\"wrong password\"}");
            LoginActivity activity = signIn("bad");
            TestBackend.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
            // A refused login leaves the screen open for another try.
            assertFalse(activity.isFinishing());
            assertFalse(UserLoginManager.getInstance(activity).getIsLogin());
        }
    }
}
