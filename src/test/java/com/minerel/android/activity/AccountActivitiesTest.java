/*
 * Robolectric tests that drive the account screens (register, forgotten password, and the name,
 * password and phone changes) against a TestBackend with canned replies queued per path. Each test
 * queues its replies, sets the login state with login(), builds the screen, types into it and
 * clicks. It then waits with TestBackend.await, because replies arrive on server threads. It
 * checks the requests recorded in backend.calls, the latest toast and the state UserLoginManager
 * keeps. The static helpers are shared with the other activity tests, which import them. Opening
 * each TestBackend in try-with-resources closes its servers when the test ends, whether or not it
 * passed.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.UserLoginManager;
import java.lang.reflect.Field;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, forgotten password, and the name / password / phone changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {
    /** Screens of other tests stay subscribed to the EventBus: each test starts and ends with a new one. */
    @Before
    @After
    public void newEventBus() throws Exception {
        // Carrying both @Before and @After, this runs on both sides of every test, so a test
        // neither inherits nor leaves behind subscribed screens.
        resetEventBus();
    }

    public static void resetEventBus() throws Exception {
        // EventBus.getDefault() builds a new bus when its static defaultInstance is null, so
        // nulling the field by reflection drops every subscriber registered by earlier activities;
        // this depends on the field keeping that name.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** JSON written with ' for ". */
    public static String q(String json) {
        // Example: q("{'token':'t9'}") gives {"token":"t9"}; every single quote is swapped, so a
        // value that needs an apostrophe cannot be written with this helper.
        return json.replace('\'', '"');
    }

    /**
     * The cast fails with ClassCastException if the id is not an EditText in the activity's
     * layout.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, then runs the main looper: ButterKnife takes no second click until a posted runnable has run. */
    public static void click(View v) {
        v.performClick();
        // idle() runs only tasks that are due now and does not move the looper clock forward, so
        // delayed work such as a send-code countdown does not advance here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        // findViewById returns null for an id missing from the layout, and click then fails with a
        // NullPointerException.
        click(a.findViewById(id));
    }

    /** The last call to a path. */
    public static String call(TestBackend backend, String path) {
        // Streaming over a Collections.synchronizedList is not locked by the list itself, so the
        // lock is taken by hand while server threads may still be adding calls.
        synchronized (backend.calls) {
            // Matching on the path plus a space keeps "/app/Register" from also matching a longer
            // path that starts the same way; reduce((x, y) -> y) keeps the last match, and the
            // result is null when the path was never called.
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).reduce((x, y) -> y).orElse(null);
        }
    }

    public static String toast() {
        // Returns null when no toast has been shown since Robolectric last reset its toasts.
        return ShadowToast.getTextOfLatestToast();
    }

    public static UserLoginManager login(boolean in) {
        UserLoginManager login = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // UserLoginManager is a singleton that outlives one test, so it is always signed out first
        // and only then signed in again when asked.
        login.loginOut();
        // The token "t1" set here is what later shows up as "Bearer t1" in the recorded
        // Authorization of each call.
        if (in) login.UserLoginSuccInit("13800000000", "pw", "t1");
        return login;
    }

    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RegisterActivity register(String phone) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Only the phone varies; the code "4321" and the matching passwords "secret" are filled
        // in, and the agreement checkbox is left for each test to tick.
        type(a, R.id.et_user_num, phone);
        type(a, R.id.et_verifycode, "4321");
        type(a, R.id.et_pwd, "secret");
        type(a, R.id.et_pwd_confirm, "secret");
        return a;
    }

    @Test
    public void registerWithAnSmsCodeSignsInAndOpensMain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Each path gets one queued reply, and the last reply queued for a path repeats, so a
            // second request would get the same answer.
            backend.reply("/app/Sms/appsend", 200, "{}").reply("/app/Register", 200, q("{'token':'t9'}"));
            UserLoginManager login = login(false);
            RegisterActivity a = register("13900000001");
            click(a, R.id.btn_send_code);
            ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
            click(a, R.id.btn_register);
            // Waiting for exactly two calls shows that only the SMS request and the register
            // request reached the backend.
            TestBackend.await(() -> a.isFinishing() && backend.calls.size() == 2);
            assertTrue(call(backend, "/app/Sms/appsend").contains(q("'mobile':'13900000001'")));
            assertTrue(call(backend, "/app/Register").contains(q("'code':'4321'")));
            assertTrue(login.getIsLogin());
            assertEquals("t9", login.getUserToken());
            assertEquals("13900000001", login.getUserPhone());
            // getNextStartedActivity removes the intent it returns, so each started screen can be
            // checked only once.
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void registerRefusesBadInputAndTheSendButtonWaitsOutItsCountdown() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The 422 body carries a msg, which the final step expects to see as the toast.
            backend.reply("/app/Register", 422, q("{'code':422,'msg':'code expired'}"));
            login(false);
            // "2390000000" has ten digits and starts with 2, so the format check refuses it before
            // any request is made.
            RegisterActivity a = register("2390000000");
            Button send = a.findViewById(R.id.btn_send_code);
            click(send);
            assertEquals("手机号的格式不正确", toast());
            // A refused number leaves the send button enabled, so no countdown starts.
            assertTrue(send.isEnabled());
            type(a, R.id.et_user_num, "13900000001");
            click(send);
            // A valid number disables the button at once, before any reply arrives.
            assertFalse(send.isEnabled());
            // The countdown runs on the main looper's clock: 30 s in, the label reads "30s", so it
            // counts down from 60 s; a further 31 s (61 s in all) passes its end and restores the
            // button and its label.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals("30s", send.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertTrue(send.isEnabled());
            assertEquals("发送验证码", send.getText().toString());

            type(a, R.id.et_pwd_confirm, "other");
            click(a, R.id.btn_register);
            // Checked in this order: the password mismatch is reported before the unticked
            // agreement checkbox.
            assertEquals("前后密码设置不一致", toast());
            type(a, R.id.et_pwd_confirm, "secret");
            click(a, R.id.btn_register);
            assertEquals("阅读协议未勾选！", toast());
            // Neither refusal sent a register request.
            assertFalse(backend.calls.stream().anyMatch(c -> c.startsWith("/app/Register")));
            ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
            click(a, R.id.btn_register);
            // The toast shows the msg field of the error body.
            TestBackend.await(() -> "code expired".equals(toast()));
            assertFalse(a.isFinishing() || UserLoginManager.getInstance(a).getIsLogin());
        }
    }

    @Test
    public void aRegistrationFailingWithoutAServerMessageIsReported() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The body is not JSON and has no msg, so the screen falls back to its fixed failure
            // text, the string awaited below.
            backend.reply("/app/Register", 502, "Bad Gateway");
            login(false);
            RegisterActivity a = register("13900000001");
            ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
            click(a, R.id.btn_register);
            TestBackend.await(() -> "注册失败".equals(toast()));
            assertFalse(a.isFinishing() || UserLoginManager.getInstance(a).getIsLogin());
        }
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCodeSignsOut() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Sms/appsend", 200, q("{'msg':'sent'}")).reply("/app/Member/forget_password", 200, q("{'msg':'重置成功'}"));
            UserLoginManager login = login(true);
            // The phone number arrives as the "mobile" extra, with the user signed in beforehand.
            ForgetPwdActivity a = open(ForgetPwdActivity.class, "mobile", "13800000000");
            Button commit = a.findViewById(R.id.btn_commit);
            type(a, R.id.et_new_pwd, "n1");
            type(a, R.id.et_confirm_pwd, "n2");
            // The commit button stays disabled while the verify-code field is empty.
            assertFalse(commit.isEnabled());
            type(a, R.id.et_verifycode, "1234");
            click(commit);
            // The mismatch between "n1" and "n2" is caught on the device, so this click sends
            // nothing.
            assertEquals("密码不一致", toast());
            click(a, R.id.btn_send_code);
            // The toast shows the msg of the SMS reply, "sent".
            TestBackend.await(() -> "sent".equals(toast()));
            type(a, R.id.et_confirm_pwd, "n1");
            click(commit);
            TestBackend.await(a::isFinishing);
            // Two calls in total, the SMS and the reset; the earlier mismatched attempt added
            // none.
            assertEquals(2, backend.calls.size());
            assertTrue(backend.calls.get(1).contains(q("'password_confirmation':'n1'")));
            // A successful reset signs the user out.
            assertFalse(login.getIsLogin());
        }
    }

    @Test
    public void changeNameFromTheProfileShowsTheNewName() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // getuser_info fills the profile with the name "Li"; reviseuser answers the rename.
            backend.reply("/app/User/getuser_info", 200, q("{'user':{'id':12,'name':'Li','mobile':'13800000000'}}"))
                    .reply("/app/User/reviseuser", 200, "{}");
            UserLoginManager login = login(true);
            UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            TextView name = info.findViewById(R.id.tv_uname);
            // The profile fills in only after the getuser_info reply comes back on another thread.
            TestBackend.await(() -> "Li".equals(name.getText().toString()));
            click(name);
            // Building the rename screen from the intent the profile started carries over its
            // extras, such as the current name checked next.
            UpdateUserNameAcitivity a = Robolectric.buildActivity(UpdateUserNameAcitivity.class,
                    shadowOf(info).getNextStartedActivity()).setup().get();
            assertEquals("Li", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
            // A name made only of a space is refused as empty.
            type(a, R.id.et_user_name, " ");
            click(a, R.id.tv_right);
            assertEquals("用户名不能为空", toast());
            type(a, R.id.et_user_name, "Wang");
            click(a, R.id.tv_right);
            TestBackend.await(a::isFinishing);
            // The second call, after getuser_info, carries the signed-in token and a body holding
            // only the new name.
            assertTrue(backend.calls.get(1).startsWith("/app/User/reviseuser Bearer t1 " + q("{'name':'Wang'}")));
            // The profile screen opened earlier shows the new name without being rebuilt.
            assertEquals("Wang", name.getText().toString());
            assertEquals("Wang", login.getUserName());
        }
    }

    @Test
    public void changePasswordKeepsTheNewOneForSigningInAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Member/post_reset", 200, "{}");
            UserLoginManager login = login(true);
            UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
            type(a, R.id.et_old_pwd, "pw");
            type(a, R.id.et_new_pwd, "pw2");
            type(a, R.id.et_confirm_pwd, "pw3");
            click(a, R.id.btn_commit);
            // The mismatch between "pw2" and "pw3" is caught on the device, which is why only one
            // call is counted below.
            assertEquals("密码不一致", toast());
            type(a, R.id.et_confirm_pwd, "pw2");
            click(a, R.id.btn_commit);
            TestBackend.await(a::isFinishing);
            assertEquals(1, backend.calls.size());
            assertTrue(backend.calls.get(0).contains(q("'old_password':'pw'")));
            // The saved password becomes the new one.
            assertEquals("pw2", login.getPassword());
        }
    }

    @Test
    public void changePhoneWithAnSmsCodeKeepsTheNewNumber() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Sms/appsend", 200, q("{'msg':'sent'}")).reply("/app/User/reviseuser", 200, "{}");
            UserLoginManager login = login(true);
            UpdateMobilePhoneActivity a = open(UpdateMobilePhoneActivity.class, "mobile", "13800000000");
            // endsWith is used since the label may add text before the number.
            assertTrue(((TextView) a.findViewById(R.id.tv_cur_mobile)).getText().toString().endsWith("13800000000"));
            // A seven-digit number is refused before any request.
            type(a, R.id.et_mobile, "1390000");
            click(a, R.id.btn_send_code);
            assertEquals("手机号的格式不正确", toast());
            type(a, R.id.et_mobile, "13900000002");
            click(a, R.id.btn_send_code);
            // The send button is disabled as soon as a valid number is sent.
            assertFalse(a.findViewById(R.id.btn_send_code).isEnabled());
            TestBackend.await(() -> "sent".equals(toast()));
            type(a, R.id.et_verifycode, "5678");
            click(a, R.id.btn_commit);
            TestBackend.await(a::isFinishing);
            // The second call, after the SMS, is the revision request carrying the token and the
            // typed code "5678".
            assertTrue(backend.calls.get(1).startsWith("/app/User/reviseuser Bearer t1 ") && backend.calls.get(1).contains("5678"));
            assertEquals("13900000002", login.getUserPhone());
        }
    }
}
