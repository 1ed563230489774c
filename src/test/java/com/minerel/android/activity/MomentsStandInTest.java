/*
 * Drives the moments screens against a TestBackend whose store is already seeded and can take more
 * rows per test, and checks that each publish, upload or delete shows in the lists. Each test
 * builds a backend with as(user), opens an activity, taps its views, answers gallery requests with
 * pick and dialogs with confirm, then polls with TestBackend.await until the screen matches the
 * store. Robolectric records started activities instead of launching them, so each next screen is
 * built from the intent its parent started. The store, the latest dialog and the latest toast are
 * shared state, read in the order the steps run.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MomentsActivityTest.click;
import static com.minerel.android.activity.MomentsActivityTest.idle;
import static com.minerel.android.activity.MomentsActivityTest.layout;
import static com.minerel.android.activity.MomentsActivityTest.signedIn;
import static com.minerel.android.activity.MomentsActivityTest.started;
import static com.minerel.android.activity.MomentsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import com.google.gson.JsonParser;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.server.StandIn;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The member's moments, albums and authentication against the stand-in: each change shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class MomentsStandInTest {
    @Before
    public void setUp() throws Exception {
        signedIn();
        // Grants camera and storage permissions up front so the activities find them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports external storage as mounted for the flows that use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The stand-in with user "user" signed in under token "tk". */
    private static TestBackend as(int user) throws Exception {
        TestBackend backend = new TestBackend();
        // Maps token "tk" to the given user id in the backend's token table, so requests bearing
        // that token are answered as that user; as(2) and as(1) differ only in this row.
        backend.api.store.tokens.put("tk", user);
        return backend;
    }

    /** Answers the gallery that the activity started with these pictures. */
    private static void pick(Activity a, String... names) throws Exception {
        // Takes the pending startActivityForResult request, so the result below answers the same
        // request the activity made.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        for (String name : names) {
            File f = new File(a.getCacheDir(), name);
            // Every name gets a copy of the same red.png from the backend's files, replaced if it
            // already exists, so tests may reuse names.
            Files.copy(StandIn.HOME.resolve("files/red.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The first file creates the ClipData and each later one is added as an item, so
            // pick(a, "a.png", "b.png") returns a two-item ClipData; with no names the result
            // carries no ClipData at all.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // Delivers RESULT_OK, then runs the main looper so the activity handles the pictures
        // before the caller goes on.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    private static void confirm() {
        // An alert dialog must already be showing; its positive button is pressed and the looper
        // idled so the confirmed action runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static MomentsActivity moments(int tab) {
        // setup() runs create, start and resume; the tests use tab 0 as the moments list and tab 1
        // as the albums.
        MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        ((ViewPager) moments.findViewById(R.id.vp_moments_main)).setCurrentItem(tab);
        // Idles so the selected page starts loading before the caller waits on it.
        idle();
        return moments;
    }

    private static int photos(RecyclerView days, int day) {
        // Counts the photo cells in the grid of the day row at index day; only rows that are laid
        // out can be read.
        return ((ViewGroup) layout(days).getChildAt(day).findViewById(R.id.gridview)).getChildCount();
    }

    @Test
    public void publishesAMomentWithPhotosAndItHeadsTheMoments() throws Exception {
        try (TestBackend backend = as(2)) {
            for (int i = 0; i < 9; i++) {
                // Nine extra moments for user 2, each without pictures.
                backend.api.store.insert("trends", new JsonParser().parse("{user_id:2,time:1589100000,article_content:'m" + i + "',picture:[]}").getAsJsonObject());
            }
            MomentsActivity moments = moments(0);
            RecyclerView list = moments.findViewById(R.id.recy_trends);
            // The store already holds two of user 2's moments (the video test sees two), so eleven
            // exist and the first page shows ten of them.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
            list.scrollToPosition(9);
            idle();
            // Scrolling to the last row, then dragging the list's parent up, asks for the next
            // page, which brings the eleventh moment.
            MatchListTest.dragUp((View) list.getParent());
            TestBackend.await(() -> list.getAdapter().getItemCount() == 11); // page 2
            click(moments.findViewById(R.id.iv_share));
            // The publish screen is built from the intent the moments screen started, since
            // Robolectric does not launch it.
            PublishMomentsActivity publish = Robolectric.buildActivity(PublishMomentsActivity.class, started(moments, PublishMomentsActivity.class)).setup().get();
            click(publish.findViewById(R.id.iv_album));
            // The two picked pictures become the moment's two photos checked at the end.
            pick(publish, "a.png", "b.png");
            ((EditText) publish.findViewById(R.id.et_trends_content)).setText("进球了");
            click(publish.findViewById(R.id.tv_right));
            // The screen closes after a successful send; waiting for that keeps the toast and list
            // checks after the reply.
            TestBackend.await(publish::isFinishing);
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            // The new moment must head the list once it reloads.
            TestBackend.await(() -> "进球了".equals(text(layout(list).getChildAt(0), R.id.tv_video_title)));
            assertEquals(10, list.getAdapter().getItemCount()); // page 1 again, no row twice
            View row = layout(list).getChildAt(0);
            assertEquals(2, ((ViewGroup) row.findViewById(R.id.gridview)).getChildCount());
        }
    }

    @Test
    public void aMomentsVideoPlaysUnderItsTitle() throws Exception {
        try (TestBackend backend = as(2)) {
            // Reads the video address the store holds for moment 2.
            String url = backend.api.store.find("trends", "id", 2).get("video_url").getAsString();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(in.readAllBytes().length > 0); // the stand-in serves it
            }
            // The shadow player only plays sources registered with it; this registers the address
            // as 60,000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            MomentsActivity moments = moments(0);
            RecyclerView list = moments.findViewById(R.id.recy_trends);
            // User 2 has two moments in the seeded store.
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            click(layout(list).getChildAt(0).findViewById(R.id.iv_start));
            PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, started(moments, PlayVideoActivity.class)).setup().get();
            // The status is Jzvd's static state, so this waits until the player screen reaches
            // playing.
            TestBackend.await(() -> JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING);
            assertEquals("今晚直播集锦", ((JzvdStd) play.findViewById(R.id.videoplayer)).titleTextView.getText().toString());
        }
    }

    @Test
    public void makesAnAlbumAddsAndDeletesPhotosThenDeletesIt() throws Exception {
        try (TestBackend backend = as(2)) {
            MomentsActivity moments = moments(1);
            RecyclerView albums = moments.findViewById(R.id.recy_album);
            TestBackend.await(() -> albums.getAdapter().getItemCount() == 2); // the add cell and the album "球场"
            // Cell 0 is the add cell; tapping it opens the new-album screen.
            click(layout(albums).getChildAt(0));
            MomentAddAlbumActivity add = Robolectric.buildActivity(MomentAddAlbumActivity.class, started(moments, MomentAddAlbumActivity.class)).setup().get();
            ((EditText) add.findViewById(R.id.et_album_name)).setText("夏天");
            click(add.findViewById(R.id.iv_add_album));
            // The dialog's tv_del entry leads to the gallery request that the next pick answers.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            pick(add, "cover.png");
            TestBackend.await(add.findViewById(R.id.btn_finish)::isEnabled);
            click(add.findViewById(R.id.btn_finish));
            TestBackend.await(() -> albums.getAdapter().getItemCount() == 3);
            // The new album shows at index 1, between the add cell and "球场", with no photos yet.
            View album = layout(albums).getChildAt(1);
            assertEquals("夏天", text(album, R.id.tv_title));
            assertEquals("0张", text(album, R.id.tv_num));

            click(album);
            MomentAlbumDetailActivity detail = Robolectric.buildActivity(MomentAlbumDetailActivity.class, started(moments, MomentAlbumDetailActivity.class)).setup().get();
            RecyclerView days = detail.findViewById(R.id.recy_album);
            click(detail.findViewById(R.id.fl_upload_pic));
            // The upload screen is started from the detail screen, so its intent is taken from
            // detail.
            UploadAlbumActivity upload = Robolectric.buildActivity(UploadAlbumActivity.class, started(detail, UploadAlbumActivity.class)).setup().get();
            // Tapping the first cell of the upload grid opens the same picture dialog as before.
            click(layout((RecyclerView) upload.findViewById(R.id.recy_upload_album)).getChildAt(0));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            pick(upload, "1.png", "2.png");
            click(upload.findViewById(R.id.tv_right));
            // Both photos land in a single day row of the album detail.
            TestBackend.await(() -> days.getAdapter().getItemCount() == 1 && photos(days, 0) == 2);
            // The moments screen's photo count follows the upload without being reopened.
            TestBackend.await(() -> "2张".equals(text(layout(albums).getChildAt(1), R.id.tv_num)));

            click(((ViewGroup) layout(days).getChildAt(0).findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.grid_icon));
            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, started(detail, PhotoViewActivity.class)).setup().get();
            // In the viewer tv_right deletes the photo shown, once confirmed.
            click(viewer.findViewById(R.id.tv_right));
            confirm();
            // With one photo left, the viewer's title reads "1/1".
            TestBackend.await(() -> "1/1".equals(text(viewer, R.id.tv_title)));
            TestBackend.await(() -> photos(days, 0) == 1);
            TestBackend.await(() -> "1张".equals(text(layout(albums).getChildAt(1), R.id.tv_num)));

            // In the detail screen iv_share deletes the whole album once confirmed, and the screen
            // closes.
            click(detail.findViewById(R.id.iv_share));
            confirm();
            TestBackend.await(detail::isFinishing);
            // Only the add cell and "球场" remain, so "球场" is back at index 1.
            TestBackend.await(() -> albums.getAdapter().getItemCount() == 2);
            assertEquals("球场", text(layout(albums).getChildAt(1), R.id.tv_title));
        }
    }

    @Test
    public void memberAuthenticationIsSentThenShownAsWaiting() throws Exception {
        // User 1 has not applied yet, as the enabled button at the next check shows.
        try (TestBackend backend = as(1)) {
            MemberAuthenActivity a = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            // call returns null until the backend has seen the request; the loading dialog hiding
            // means its reply has been shown.
            TestBackend.await(() -> AccountActivitiesTest.call(backend, "/app/Uploads/getauthinfo") != null && !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(a.findViewById(R.id.btn_post_card).isEnabled()); // never applied
            ((EditText) a.findViewById(R.id.et_card_name)).setText("李明");
            ((EditText) a.findViewById(R.id.et_card_num)).setText("110101199001011234");
            for (int side : new int[]{R.id.iv_card_front, R.id.iv_card_back}) {
                click(a.findViewById(side));
                // Item 1 of the dialog is chosen, and the 600 ms idle runs the work posted after
                // it so the gallery request is pending for pick.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                // n is the number of uploads expected so far: 1 after the front, 2 after the back.
                int n = side == R.id.iv_card_front ? 1 : 2;
                pick(a, "card" + n + ".png");
                // Each pick stores exactly one row in "uploads".
                TestBackend.await(() -> backend.api.store.rows("uploads").size() == n);
                Thread.sleep(300);
                idle(); // the upload's answer is read before the other side is tapped
            }
            click(a.findViewById(R.id.btn_post_card));
            // This toast marks a successful send.
            TestBackend.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

            MemberAuthenActivity again = Robolectric.buildActivity(MemberAuthenActivity.class).setup().get();
            // A reopened screen fills its fields from the stored application.
            TestBackend.await(() -> "李明".equals(text(again, R.id.et_card_name)));
            assertFalse(again.findViewById(R.id.btn_post_card).isEnabled()); // waiting: nothing to change
            // The footer is shown while the application waits.
            assertEquals(View.VISIBLE, again.findViewById(R.id.ll_footer).getVisibility());
            // The new application is row 1 of "authentications", and its back side names the
            // second upload.
            assertEquals("uploads/2.png", backend.api.store.rows("authentications").get(1).get("idcard_back").getAsString());
        }
    }
}
