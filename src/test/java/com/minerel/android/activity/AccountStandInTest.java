/*
 * Robolectric tests that run the start screen and account flows against a TestBackend with no
 * queued replies, so every request is answered by backend.api. Results are checked against the
 * rows and tokens held in its Store. SMS codes reach the tests through the console: start() swaps
 * System.out for a stream that also records each println line, smsCode() and lastCode() search
 * those lines, and end() puts the original stream back. EventBus is reset on both sides of each
 * test. Reads of the store during a test take its lock, since server threads may be writing to it.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.AccountActivitiesTest.click;
import static com.minerel.android.activity.AccountActivitiesTest.login;
import static com.minerel.android.activity.AccountActivitiesTest.resetEventBus;
import static com.minerel.android.activity.AccountActivitiesTest.toast;
import static com.minerel.android.activity.AccountActivitiesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.server.Store;
import com.minerel.android.util.UserLoginManager;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start screen and the account against the stand-in: register, log out and in, Mine's header, profile changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountStandInTest {
    /**
     * Kept so end() can restore it and so the recording stream can still write through to the real
     * console.
     */
    private final PrintStream console = System.out;
    /** What was printed on the console, where the stand-in sends its SMS. */
    private final List<String> printed = new ArrayList<>();

    @Before
    public void start() throws Exception {
        resetEventBus();
        // Only println(String) is overridden, so only lines printed through that overload are
        // recorded; the list is locked because server threads print while the test thread reads.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                super.println(line);
                synchronized (printed) {
                    printed.add(line);
                }
            }
        });
    }

    @After
    public void end() throws Exception {
        // Restoring first means output from later tests is not added to this test's list.
        System.setOut(console);
        resetEventBus();
    }

    /** The last SMS code the console shows for the mobile, or null. */
    private String lastCode(String mobile) {
        // Every recorded line is scanned and later matches replace earlier ones, so after a resend
        // the newest code wins; for example, a line "SMS to 13900000007 ... code 4821" gives
        // "4821".
        String code = null;
        synchronized (printed) {
            for (String line : printed) {
                Matcher m = Pattern.compile("SMS to " + mobile + " .*code (\\d+)").matcher(line);
                if (m.find()) code = m.group(1);
            }
        }
        return code;
    }

    private String smsCode(String mobile) throws InterruptedException {
        // Waits up to TestBackend.await's 10 s limit for a code to show, then reads it again,
        // since the lambda's result is not kept.
        TestBackend.await(() -> lastCode(mobile) != null);
        return lastCode(mobile);
    }

    private static int count(TestBackend backend, String table, Predicate<JsonObject> test) {
        // Locked on the store because server threads may be changing the table while where() runs.
        synchronized (backend.api.store) {
            return backend.api.store.where(table, test).size();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the screen from the intent the given activity started last; that intent is
        // removed from its queue, and with no started intent this fails with a
        // NullPointerException.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Logs in on the login screen: it closes, or shows the stand-in's refusal. */
    private static UserLoginManager signIn(String mobile, String password) throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_mobile, mobile);
        type(a, R.id.et_pwd, password);
        // Clearing toasts keeps a refusal left from an earlier sign-in from ending the wait at
        // once.
        ShadowToast.reset();
        click(a, R.id.btn_login);
        // Waits for either outcome, so callers check UserLoginManager to tell success from
        // refusal.
        TestBackend.await(() -> a.isFinishing() || "手机号或密码错误".equals(toast()));
        return UserLoginManager.getInstance(a);
    }

    private static UserInfoActivity profile(String name) throws InterruptedException {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Reading through the decor view and waiting for the expected name shows that the profile
        // reply has been applied.
        TestBackend.await(() -> name.equals(text(info.getWindow().getDecorView(), R.id.tv_uname)));
        return info;
    }

    @Test
    public void startScreenShowsTheRightMenuOfTheMemberAndOffersTheUpdate() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Signed out but with user id "1" set, the follow list below is compared with user 1's
            // rows.
            login(false).setUserId("1");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView datas = a.findViewById(R.id.recy_datas), videos = a.findViewById(R.id.recy_videos);
            RecyclerView follows = a.findViewById(R.id.recy_myfollows);
            // The video categories arrive asynchronously; the menu is opened only after they have
            // loaded.
            TestBackend.await(() -> videos.getAdapter().getItemCount() > 0);
            a.findViewById(R.id.iv_menu).performClick();
            TestBackend.await(() -> datas.getChildCount() > 0);
            List<JsonObject> ranked = backend.api.store.where("competitions", c -> Store.is(c, "ranked", true));
            // The data list shows exactly the competitions marked ranked in the store, in the same
            // order as far as its first row.
            assertEquals(ranked.size(), datas.getAdapter().getItemCount());
            assertEquals(ranked.get(0).get("name").getAsString(), text(datas.getChildAt(0), R.id.tv_team_name));
            assertEquals(backend.api.store.rows("video_categories").get(0).get("cat_name").getAsString(),
                    text(videos.getChildAt(0), R.id.tv_video_name));
            JsonObject followed = backend.api.store.find("team_follows", "user_id", 1);
            // The adapter holds one item more than user 1's rows in team_follows.
            assertEquals(count(backend, "team_follows", f -> Store.is(f, "user_id", 1)) + 1, follows.getAdapter().getItemCount());
            click(follows.getChildAt(0));
            // The first row opens the team of the first follow row store.find returns.
            assertEquals(followed.get("team_id").getAsString(), shadowOf(a).getNextStartedActivity().getStringExtra("team_id"));

            String updateLog = backend.api.store.get("android_version").getAsJsonObject().get("updateLog").getAsString();
            // The update dialog appears once the version check has answered; its tag is how it is
            // found.
            TestBackend.await(() -> a.getSupportFragmentManager().findFragmentByTag("UpdateFragment") != null);
            View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UpdateFragment")).getView();
            assertTrue(findText(dialog, updateLog) != null);
            click(findText(dialog, "立即更新"));
            // Waits for the download to finish, after which the screen starts an intent with the
            // APK MIME type.
            TestBackend.await(() -> findText(dialog, "下载完成") != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
        }
    }

    private static View findText(View v, String text) {
        // Depth-first search that returns the first view whose whole text equals the given string,
        // or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void registerWithTheSmsCodeThenLogOutAndLogIn() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            UserLoginManager login = login(false);
            RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            type(a, R.id.et_user_num, "13900000007");
            click(a, R.id.btn_send_code);
            // The code comes from the console line the backend printed for this number, not from a
            // fixed value.
            type(a, R.id.et_verifycode, smsCode("13900000007"));
            type(a, R.id.et_pwd, "secret");
            type(a, R.id.et_pwd_confirm, "secret");
            ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
            click(a, R.id.btn_register);
            TestBackend.await(a::isFinishing);
            String token = login.getUserToken();
            JsonObject user = backend.api.store.find("users", "mobile", "13900000007");
            // The token the app saved maps in the store to the new user's id.
            assertEquals(user.get("id").getAsInt(), (int) backend.api.store.tokens.get(token));

            MainActivity main = next(a, MainActivity.class);
            click(main.findViewById(R.id.ll_mine));
            // The Mine tab's views belong to the activity's window, so they are read from its root
            // view.
            View mine = main.findViewById(R.id.rela_user_info).getRootView();
            TestBackend.await(() -> user.get("name").getAsString().equals(text(mine, R.id.user_name)));
            // While signed in, this label opens the profile instead of the login screen.
            click(mine.findViewById(R.id.tv_login_now));
            UserInfoActivity info = next(main, UserInfoActivity.class);
            TestBackend.await(() -> "13900000007".equals(text(info.getWindow().getDecorView(), R.id.tv_uphone)));
            click(info, R.id.btn_login_out);
            TestBackend.await(info::isFinishing);
            // Logging out clears the app's login and also removes the token from the store.
            assertFalse(login.getIsLogin() || backend.api.store.tokens.containsKey(token));
            // Once signed out, the label switches back to the sign-in text.
            assertEquals("立即登录", text(mine, R.id.tv_login_now));

            click(mine.findViewById(R.id.tv_login_now));
            LoginActivity in = next(main, LoginActivity.class);
            type(in, R.id.et_mobile, "13900000007");
            type(in, R.id.et_pwd, "secret");
            click(in, R.id.btn_login);
            // Waiting on the label as well makes sure the Mine header has refreshed after the new
            // sign-in.
            TestBackend.await(() -> in.isFinishing() && "修改资料".equals(text(mine, R.id.tv_login_now)));
            assertEquals(user.get("id").getAsString(), login.getUserId());
            // Each sign-in gets a new token.
            assertNotEquals(token, login.getUserToken());
        }
    }

    @Test
    public void mineHeaderShowsTheMembersNameAndCounters() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            login(false);
            signIn("13800000001", "123456");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(a.findViewById(R.id.ll_mine));
            View mine = a.findViewById(R.id.rela_user_info).getRootView();
            TestBackend.await(() -> "球迷小李".equals(text(mine, R.id.user_name)));
            Predicate<JsonObject> own = r -> Store.is(r, "user_id", 1);
            // The three counters are joined with "/" so a failure shows all of them at once; each
            // is compared with user 1's rows in its table.
            assertEquals(count(backend, "comments", own) + "/" + count(backend, "anchor_follows", own) + "/" + count(backend, "posts", own),
                    text(mine, R.id.tv_comments) + "/" + text(mine, R.id.tv_focus) + "/" + text(mine, R.id.tv_trendings));
        }
    }

    @Test
    public void renameAndChangeThePasswordThenLogInWithTheNewOne() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            login(false);
            signIn("13800000001", "123456");
            // profile() returns only after the screen shows the expected name.
            UserInfoActivity info = profile("球迷小李");
            click(info, R.id.tv_uname);
            UpdateUserNameAcitivity rename = next(info, UpdateUserNameAcitivity.class);
            type(rename, R.id.et_user_name, "小李飞刀");
            click(rename, R.id.tv_right);
            TestBackend.await(rename::isFinishing);
            // A fresh profile screen is built to show that the rename reached the backend.
            profile("小李飞刀");

            click(info, R.id.tv_update_pwd);
            UpdatePwdActivity pwd = next(info, UpdatePwdActivity.class);
            type(pwd, R.id.et_old_pwd, "123456");
            type(pwd, R.id.et_new_pwd, "654321");
            type(pwd, R.id.et_confirm_pwd, "654321");
            click(pwd, R.id.btn_commit);
            TestBackend.await(pwd::isFinishing);

            UserLoginManager login = login(false);
            // The old password is now refused: signIn returns on the refusal toast and the manager
            // stays signed out.
            signIn("13800000001", "123456");
            assertFalse(login.getIsLogin());
            signIn("13800000001", "654321");
            // The new password signs in user 1.
            assertEquals("1", login.getUserId());
        }
    }

    @Test
    public void anEndedTokenIsRenewedWithTheSavedPassword() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            UserLoginManager login = login(false);
            signIn("13800000002", "123456");
            String ended = login.getUserToken();
            synchronized (backend.api.store) {
                // Clearing every token makes the saved one invalid on the next request.
                backend.api.store.tokens.clear();
            }
            // The profile still loads, because the app signs in again with the saved phone and
            // password and retries.
            profile("主播老王");
            assertNotEquals(ended, login.getUserToken());
            // The new token maps to user 2, the same user as before.
            assertEquals(2, (int) backend.api.store.tokens.get(login.getUserToken()));
        }
    }

    @Test
    public void aTokenThatCantBeRenewedOpensTheLoginScreenOnce() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            UserLoginManager login = login(false);
            signIn("13800000002", "123456");
            synchronized (backend.api.store) {
                backend.api.store.tokens.clear();
                // With the password changed in the store, the automatic sign-in is refused as
                // well.
                backend.api.store.find("users", "id", 2).addProperty("password", "changed elsewhere");
            }
            // Calls made before this point are left out of the count below.
            int before = backend.calls.size();
            UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            TestBackend.await(() -> !login.getIsLogin());
            // Two more seconds of looper time give any repeated retry or screen launch the chance
            // to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            // A second started intent would show here; none means the login screen was opened only
            // once.
            assertEquals(null, shadowOf(info).getNextStartedActivity());
            // getuser_info was asked once, so a refused renewal does not lead to another retry.
            assertEquals(1, backend.calls.subList(before, backend.calls.size()).stream().filter(c -> c.startsWith("/app/User/getuser_info")).count());
        }
    }

    @Test
    public void aPhoneChangeTakesOnlyTheLatestCodeSentToTheNewNumber() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            login(false);
            signIn("13800000001", "123456");
            UpdateMobilePhoneActivity a = Robolectric.buildActivity(UpdateMobilePhoneActivity.class).setup().get();
            type(a, R.id.et_mobile, "13900000008");
            click(a, R.id.btn_send_code);
            String old = smsCode("13900000008");
            // 61 s of looper time passes the send button's countdown, so it can be pressed again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            click(a, R.id.btn_send_code);
            // Waits for the resend's code to differ from the first one.
            TestBackend.await(() -> !old.equals(lastCode("13900000008")));
            type(a, R.id.et_verifycode, old);
            click(a, R.id.btn_commit);
            // The first code is refused once a newer one has been sent.
            TestBackend.await(() -> "验证码错误或已过期".equals(toast()));
            type(a, R.id.et_verifycode, lastCode("13900000008"));
            click(a, R.id.btn_commit);
            TestBackend.await(a::isFinishing);
            // The store now holds the new number for user 1.
            assertEquals("13900000008", backend.api.store.find("users", "id", 1).get("mobile").getAsString());
        }
    }
}
