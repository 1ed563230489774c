/*
 * Checks head-image and ID-card uploads against a TestBackend whose replies are queued per path
 * with reply(path, status, body); replies queued for one path are used in order, and call reads
 * back what the app sent. A test queues its replies, builds the activity, answers the gallery and
 * waits for the upload with pick, submits, then asserts on the toast and the recorded call text.
 * Token renewal is tested by queuing a 401 before a 200 with a login reply between them. The event
 * bus is reset around each test and login(true) signs in first.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.AccountActivitiesTest.call;
import static com.minerel.android.activity.AccountActivitiesTest.click;
import static com.minerel.android.activity.AccountActivitiesTest.login;
import static com.minerel.android.activity.AccountActivitiesTest.q;
import static com.minerel.android.activity.AccountActivitiesTest.resetEventBus;
import static com.minerel.android.activity.AccountActivitiesTest.toast;
import static com.minerel.android.activity.AccountActivitiesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.util.UserLoginManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Head image and ID card photos: picked from the gallery, uploaded, then their names sent with the member's data. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadActivitiesTest {
    /**
     * ID has 18 characters; ID.substring(1) drops one to give a 17-character number that the form
     * rejects.
     */
    private static final String UPLOAD = "//Home/Index/upload", AUTH = "/app/User/authentication", ID = "110101199001011234";

    @Before
    public void signIn() throws Exception {
        // Reset before and after each test so one test's event bus state does not reach the next.
        resetEventBus();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Signs in; the authentication calls checked below carry token t1 from this login.
        login(true);
    }

    @After
    public void tearDown() throws Exception {
        resetEventBus();
    }

    /** Taps the view, chooses "from the gallery", hands back a small picture and waits for the n-th upload's reply. */
    private static void pick(Activity a, int id, TestBackend backend, int n) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        // Every pick overwrites the same 8 by 8 PNG in the cache.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        click(a.findViewById(id));
        // Item 1 of the picture dialog is the gallery; the 600 ms idle runs the work posted after
        // the choice so the gallery request is pending.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Unlike MomentsStandInTest.pick, the picture comes back as the intent's data Uri, not as
        // a ClipData.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // n counts all uploads so far, so a second pick in one test passes 2.
        TestBackend.await(() -> backend.calls.stream().filter(c -> c.startsWith(UPLOAD)).count() == n);
        // Sleeping and then idling gives the upload's reply time to reach the screen before the
        // next step.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sent(TestBackend backend, String... parts) {
        // Each part is quoted with q and must appear in the authentication call; the part itself
        // is the failure message.
        for (String part : parts) assertTrue(part, call(backend, AUTH).contains(q(part)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
    public void changeHeadImageUploadsItAndSavesItsAddressEvenAfterARefusedToken() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String address = "http://image.playfield.example/up/h.png";
            // Replies in the order used: the user info, the upload's filename, a login giving t2,
            // then headimg refused with 401 before it is accepted with the full address.
            backend.reply("/app/User/getuser_info", 200, q("{'user':{'id':12,'name':'Li'}}"))
                    .reply(UPLOAD, 200, q("{'filename':'up/h.png'}")).reply("/app/Login", 200, q("{'token':'t2'}"))
                    .reply("/app/User/headimg", 401, q("{'code':401}")).reply("/app/User/headimg", 200, q("{'filename':'" + address + "'}"));
            UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            pick(a, R.id.user_avatar, backend, 1);
            TestBackend.await(() -> "修改成功".equals(toast()));
            // The upload is sent under the name picture.png, not the cache file's card.png.
            assertTrue(call(backend, UPLOAD).contains("picture.png"));
            // the refused token is renewed, then the head image sent again
            assertTrue(call(backend, "/app/User/headimg").startsWith("/app/User/headimg Bearer t2 " + q("{'avatar':'" + address + "'}")));
            // The address from headimg's accepted reply is the one the login manager keeps.
            assertEquals(address, UserLoginManager.getInstance(a).getUserHeaderUrl());
        }
    }

    @Test
    public void memberAuthenticationResentWithANewCardPhotoAfterARefusal() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // State 1 with a msg is a refusal; old_f.png and old_b.png are the photos on file.
            backend.reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':1,'auth_state':1,'msg':'blurred','truename':'Li',"
                    + "'idcard':'" + ID + "','idcard_front':'old_f.png','idcard_back':'old_b.png'}"))
                    .reply(UPLOAD, 200, q("{'filename':'up/f.png'}")).reply(AUTH, 200, q("{'id':'5'}"));
            MemberAuthenActivity a = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            TextView reason = a.findViewById(R.id.tv_fail_result);
            TestBackend.await(() -> "blurred".equals(reason.getText().toString()));
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_fail_result).getVisibility());
            // Only the front is replaced, so one upload is expected.
            pick(a, R.id.iv_card_front, backend, 1);
            click(a.findViewById(R.id.btn_post_card));
            TestBackend.await(() -> "申请成功".equals(toast()));
            assertTrue(call(backend, AUTH).startsWith(AUTH + " Bearer t1 "));
            // The new front and the old back go out together, with type 1 and the held ID number.
            sent(backend, "'idcard_front':'up/f.png'", "'idcard_back':'old_b.png'", "'auth_type':'1'", ID);
        }
    }

    @Test
    public void authenticationIsLockedOnceGrantedAndRefusesAShortIdOrMissingPhoto() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The two reads come in turn: first a granted application (state 2), then state 3
            // without details, used as a fresh form.
            backend.reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':1,'auth_state':2,'truename':'Li','idcard':'" + ID
                    + "','idcard_front':'f.png','idcard_back':'b.png'}")).reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':1,'auth_state':3}"));
            MemberAuthenActivity granted = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            // A granted application locks the form and hides the footer.
            TestBackend.await(() -> !granted.findViewById(R.id.btn_post_card).isEnabled());
            assertFalse(granted.findViewById(R.id.et_card_num).isEnabled());
            assertEquals(View.GONE, granted.findViewById(R.id.ll_footer).getVisibility());

            MemberAuthenActivity fresh = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Right after building, the latest dialog is the loading one; once it hides, the
            // details reply has been handled.
            TestBackend.await(() -> !loading.isShowing());
            type(fresh, R.id.et_card_name, "Li");
            // Seventeen digits fail the format check before any photo is looked at.
            type(fresh, R.id.et_card_num, ID.substring(1));
            click(fresh.findViewById(R.id.btn_post_card));
            assertEquals("身份证格式错误", toast());
            type(fresh, R.id.et_card_num, ID);
            click(fresh.findViewById(R.id.btn_post_card));
            // With a valid number, the missing front photo is refused next.
            assertEquals("请上传身份证正面照片", toast());
            // Neither refusal reaches the server.
            assertNull(call(backend, AUTH));
        }
    }

    @Test
    public void memberAuthenticationCanBeAskedForAfterARefusedAnchorApplication() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // A refused anchor application (type 2) still leaves the member form open for editing.
            backend.reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':2,'auth_state':1,'msg':'blurred','truename':'Li','idcard':'" + ID
                    + "','idcard_front':'f.png','idcard_back':'b.png'}")).reply(AUTH, 200, q("{'id':'6'}"));
            MemberAuthenActivity a = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            TextView reason = a.findViewById(R.id.tv_fail_result);
            TestBackend.await(() -> "blurred".equals(reason.getText().toString()));
            assertTrue(a.findViewById(R.id.et_card_num).isEnabled());
            assertTrue(a.findViewById(R.id.btn_post_card).isEnabled());
            click(a.findViewById(R.id.btn_post_card));
            TestBackend.await(() -> "申请成功".equals(toast()));
            // The member screen sends type 1 with the ID number it read, without new photos.
            sent(backend, "'auth_type':'1'", "'idcard':'" + ID + "'");
        }
    }

    @Test
    public void aRefusedAnchorApplicationIsSentAgainWithTheIdNumberItHeld() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':2,'auth_state':1,'msg':'blurred','truename':'Li','idcard':'" + ID
                    + "','idcard_front':'f.png','idcard_back':'b.png','desc':'I call football matches live'}")).reply(AUTH, 200, q("{'id':'9'}"));
            // The anchor screen resends the refused application as held, front photo name
            // included, then closes.
            LiveProgramActivity a = Robolectric.buildActivity(LiveProgramActivity.class).setup().get();
            TextView reason = a.findViewById(R.id.tv_fail_result);
            TestBackend.await(() -> "blurred".equals(reason.getText().toString()));
            click(a.findViewById(R.id.btn_post_card));
            TestBackend.await(a::isFinishing);
            sent(backend, "'auth_type':'2'", "'idcard':'" + ID + "'", "'idcard_front':'f.png'");
        }
    }

    @Test
    public void anchorAuthenticationSendsBothCardPhotosAndTheIntroduction() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Type 0 means nothing on file; the two upload replies name the front and then the
            // back, in pick order.
            backend.reply("/app/Uploads/getauthinfo", 200, q("{'auth_type':0}")).reply(UPLOAD, 200, q("{'filename':'up/f.png'}"))
                    .reply(UPLOAD, 200, q("{'filename':'up/b.png'}")).reply(AUTH, 200, q("{'id':'8'}"));
            LiveProgramActivity a = Robolectric.buildActivity(LiveProgramActivity.class).setup().get();
            TestBackend.await(() -> call(backend, "/app/Uploads/getauthinfo") != null);
            pick(a, R.id.iv_card_front, backend, 1);
            pick(a, R.id.iv_card_back, backend, 2);
            type(a, R.id.et_card_name, "Li");
            type(a, R.id.et_card_num, ID);
            type(a, R.id.et_live_program_desc, "short");
            click(a.findViewById(R.id.btn_post_card));
            // "short" has 5 characters, under the 10 the introduction needs.
            assertEquals("介绍字数范围在10-200之间", toast());
            // This introduction has 28 characters, within 10 to 200.
            type(a, R.id.et_live_program_desc, "I call football matches live");
            click(a.findViewById(R.id.btn_post_card));
            TestBackend.await(a::isFinishing);
            // Both uploaded names, type 2 and the introduction go out in one call.
            sent(backend, "'idcard_front':'up/f.png'", "'idcard_back':'up/b.png'", "'auth_type':'2'", "matches live");
        }
    }
}
