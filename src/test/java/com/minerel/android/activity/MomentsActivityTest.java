/*
 * Robolectric tests for MomentsActivity and the screens it opens: publishing a moment, making an
 * album, the album detail and upload screens, the photo viewer and the video player. Each test
 * runs against a TestBackend that takes replies queued per path with reply and records every
 * request as a string of path, token and body. A test queues replies, builds an activity, waits
 * with TestBackend.await for requests or adapter counts, and then checks the recorded calls,
 * toasts and views. setUp runs before each test and resets static state: the EventBus default
 * instance and the two click throttles. The static helpers are package-visible so the same steps
 * serve every test.
 */
package com.minerel.android.activity;

import static com.minerel.android.fragment.AiBaFragmentTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.GridView;
import android.widget.TextView;
import butterknife.internal.DebouncingOnClickListener;
import cn.jzvd.JzvdStd;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.bean.PhotosBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.UserLoginManager;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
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

/** A member's moments, albums, videos and matches: see them, publish a moment, make an album, add and delete photos. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {
    /**
     * Each path both selects the queued replies and filters backend.calls in last and count, so it
     * must match exactly what the app sends.
     */
    private static final String UPLOAD = "//Home/Index/upload", TRENDS = "/app/Anchor/anchor_trends_list",
            ALBUMS = "/app/Anchor/album_list", ALBUM = "/app/Anchor/album_show", DEL_PHOTO = "/app/Anchor/album_del_photo";
    /**
     * FAILED is a 500 body whose msg the screens show as a toast;
     * aFailedPageOfMomentsIsAskedForAgain waits for exactly that text.
     */
    private static final String SCHEDULE = "/app/Anchor/anchor_schedule", FAILED = q("{'code':500,'msg':'服务器错误'}");
    private static final int MAY9 = 1589025600; // noon of 9 May 2020: the same day in every time zone
    /**
     * 31 days of 86400 seconds (2,678,400 s) after MAY9 falls in the next month, so the matches
     * tab gives it its own month header: two pages give four rows, not three.
     */
    private static final int JUNE9 = MAY9 + 31 * 86400;

    /**
     * Runs before every test, so each screen starts signed in, with camera and storage permissions
     * held and external storage reported as mounted, and never stops at a permission prompt.
     */
    @Before
    public void setUp() throws Exception {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Signed in, on a new default EventBus: the screens of earlier tests stay registered on the old one. */
    static void signedIn() throws Exception {
        // The token "tk" set here is the one every recorded call carries as "Bearer tk".
        UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "tk");
        // Clearing the static field makes the next EventBus.getDefault() build a new bus, so
        // events from this test never reach activities left over from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Opens both click throttles: they are static, and a click must not find them closed by an earlier one. */
    static void click(View v) throws Exception {
        // The time is set to Long.MIN_VALUE / 2 so that "now minus last" stays a large positive
        // number; with Long.MIN_VALUE itself the subtraction would overflow to a negative value
        // and the click would be dropped.
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, Long.MIN_VALUE / 2);
        // Butter Knife's listener clears this static flag on each click and only sets it again
        // from a posted task, so a quick second click would otherwise be ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        v.performClick();
        // Runs whatever the click posted to the main thread, such as a started activity or an
        // adapter update, before the test checks it.
        idle();
    }

    static void idle() {
        // The main looper does not run posted tasks by itself here; without this, callbacks that
        // network replies post to the main thread would never reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView makes child views only after a layout pass, so getChildAt returns null until
     * this runs: width is exactly 1080, height at most 4000.
     */
    static <T extends View> T layout(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /**
     * Keeps the newest call for the path, or null if there is none. The space after the path means
     * a longer path that begins with this one never matches. The lock is needed because the
     * backend appends calls from its own threads while the test reads them.
     */
    static String last(TestBackend backend, String path) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).reduce((a, b) -> b).orElse(null);
        }
    }

    /**
     * Counts calls with the same filter as last; tests wait for a count to rise to tell that a
     * load or reload has been sent.
     */
    static long count(TestBackend backend, String path) {
        synchronized (backend.calls) {
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).count();
        }
    }

    private static MomentsActivity moments(int tab) {
        // setup runs create, start and resume; changing the tab and then idling lets that tab's
        // page load and send its first request.
        MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        ((ViewPager) moments.findViewById(R.id.vp_moments_main)).setCurrentItem(tab);
        idle();
        return moments;
    }

    static Intent started(Activity a, Class<?> type) {
        // Takes the next started activity off the queue, so a second call sees the one after it;
        // the class check fails the test if a different screen was opened.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Answers the gallery the picker started with these pictures (files with some bytes in them). */
    private static void pick(Activity activity, String... names) throws Exception {
        // The picker must already have asked for content; its request is answered with OK as
        // onActivityResult would receive it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        for (String name : names) {
            File f = new File(activity.getCacheDir(), name);
            // The three bytes keep the files from being empty.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            // The first URI creates the ClipData and each further one is added to it, so several
            // names arrive as a multiple selection.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** JSON written with ' for " */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The album screen the grid opens for album 3. */
    private static Intent album(Class<?> type) {
        // Album 3 is the id the detail screen later sends, as {'id':'3'}, when it loads and when
        // it deletes the album.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("momentAlbumBean",
                new Gson().fromJson(q("{'id':'3','article_name':'夏天','thumb_url':'c.png'}"), MomentAlbumListBean.class));
    }

    /** A page of one text moment. */
    private static String moment(String text) {
        // The picture list is empty, so the row has text and nothing else.
        return q("{'data':[{'time':" + MAY9 + ",'article_content':'" + text + "','picture':[]}]}");
    }

    /** A page of one match. */
    private static String match(int time) {
        return q("{'data':[{'team1_name':'Reds','begin_time':" + time + "}]}");
    }

    /** The tab's "no data" layout, over its list. */
    private static View empty(RecyclerView list) {
        // The empty layout sits beside the list's refresh wrapper, two parents up from the
        // RecyclerView.
        return ((View) list.getParent().getParent()).findViewById(R.id.ll_empty);
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog, the step a delete waits for
        // before any request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void seesAMembersMomentsAndOpensTheirPhotoAndVideo() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first moment has a video and one picture, id 5; the second has text only. The
            // content 'a%20b' comes back decoded, as the video title "a b".
            backend.reply(TRENDS, 200, q("{'data':[{'time':" + MAY9 + ",'article_content':'a%20b','video_url':'http://v.example/5.mp4','thumb_url':'t',"
                    + "'picture':[{'id':5,'upload_path':'p5.png'}]},{'time':" + MAY9 + ",'article_content':'text','picture':[]}]}"));
            MomentsActivity moments = moments(0);
            RecyclerView list = moments.findViewById(R.id.recy_trends);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
            // The first load asks for page 1.
            assertEquals(TRENDS + q(" Bearer tk {'page':'1'}"), last(backend, TRENDS));
            View row = layout(list).getChildAt(0);
            // The tag shows the day as two digits, then the month as two digits, followed by 月.
            assertEquals("0905月", text(row, R.id.tv_circ_tag));
            assertEquals(View.GONE, row.findViewById(R.id.rl_root1).getVisibility()); // text only: no picture, no video
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.srl_root).getVisibility());

            // Pressing the first picture in the grid opens the viewer with photo id 5 in its
            // "pics" list.
            click(((ViewGroup) row.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.grid_icon));
            Intent photo = started(moments, PhotoViewActivity.class);
            assertEquals(5, photo.<PhotosBean>getParcelableArrayListExtra("pics").get(0).getId());
            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
            assertEquals(View.GONE, viewer.findViewById(R.id.tv_right).getVisibility()); // a moment's photo is not deleted here

            // Robolectric's media player fails to prepare a source it has no info for; this
            // registers the video with a length of 60000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v.example/5.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            click(row.findViewById(R.id.iv_start));
            PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, started(moments, PlayVideoActivity.class)).setup().get();
            VideoActivityTest.playing(5);
            assertEquals("a b", ((JzvdStd) play.findViewById(R.id.videoplayer)).titleTextView.getText().toString());
        }
    }

    @Test
    public void publishesAMomentWithPhotosAndTheMomentsReload() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TRENDS, 200, "{\"data\":[]}").reply(UPLOAD, 200, q("{'filename':'p/1.png','upload_id':'41'}"))
                    .reply("/app/Anchor/anchor_add_trends", 200, q("{'msg':'发表成功'}"));
            MomentsActivity moments = moments(0);
            // Waits for the first load so that the reload after publishing can be told apart, as
            // the second TRENDS call.
            TestBackend.await(() -> count(backend, TRENDS) == 1);
            click(moments.findViewById(R.id.iv_share));
            PublishMomentsActivity publish = Robolectric.buildActivity(PublishMomentsActivity.class, started(moments, PublishMomentsActivity.class)).setup().get();
            click(publish.findViewById(R.id.iv_album));
            pick(publish, "a.png");
            assertEquals(1, ((GridView) publish.findViewById(R.id.gridview)).getAdapter().getCount());
            ((EditText) publish.findViewById(R.id.et_trends_content)).setText("进球了 goal");
            click(publish.findViewById(R.id.tv_right));
            TestBackend.await(publish::isFinishing);

            assertEquals(1, count(backend, UPLOAD));
            // The text is form-encoded, with the Chinese characters as UTF-8 percent escapes and
            // the space as '+'. picture_id is the upload_id from the upload reply.
            assertEquals(q("/app/Anchor/anchor_add_trends Bearer tk {'article_content':'%E8%BF%9B%E7%90%83%E4%BA%86+goal','picture_id':'41'}"),
                    last(backend, "/app/Anchor/anchor_add_trends"));
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            // A second TRENDS request shows that publishing made the list load again.
            TestBackend.await(() -> count(backend, TRENDS) == 2);
        }
    }

    @Test
    public void aMomentNeedsTextAndTakesAtMostFourPhotos() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Anchor/anchor_add_trends", 200, q("{'msg':'ok'}"));
            PublishMomentsActivity publish = Robolectric.buildActivity(PublishMomentsActivity.class).setup().get();
            // Pressing send with no text shows a toast and sends nothing.
            click(publish.findViewById(R.id.tv_right));
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            click(publish.findViewById(R.id.iv_album));
            pick(publish, "1.png", "2.png");
            click(publish.findViewById(R.id.iv_album));
            pick(publish, "3.png", "4.png", "5.png"); // the gallery takes what is left of four
            assertEquals(4, ((GridView) publish.findViewById(R.id.gridview)).getAdapter().getCount());
            click(publish.findViewById(R.id.iv_album));
            // A fifth picture is refused with a toast, and no picker is started.
            assertEquals("最多只能上传4张照片", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(publish).peekNextStartedActivityForResult());

            // A new screen with padded text and no pictures: the text is sent trimmed, and no
            // upload is made.
            PublishMomentsActivity text = Robolectric.buildActivity(PublishMomentsActivity.class).setup().get();
            ((EditText) text.findViewById(R.id.et_trends_content)).setText("  hi  ");
            click(text.findViewById(R.id.tv_right));
            TestBackend.await(text::isFinishing);
            assertEquals(1, backend.calls.size()); // no upload, no picture_id
            assertTrue(backend.calls.get(0).endsWith(q(" {'article_content':'hi'}")));
        }
    }

    @Test
    public void createsAnAlbumWithACoverAndANameAndTheAlbumsReload() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(ALBUMS, 200, "[]").reply(UPLOAD, 200, q("{'filename':'c/9.png','upload_id':'9'}"))
                    .reply("/app/Anchor/add_album", 200, q("{'msg':'ok'}"));
            // Same setting as in the other tab tests below.
            backend.api.store.tokens.put("tk", 2); // the first tab reads the stand-in
            MomentsActivity moments = moments(1);
            RecyclerView albums = moments.findViewById(R.id.recy_album);
            TestBackend.await(() -> count(backend, ALBUMS) == 1);
            click(layout(albums).getChildAt(0)); // the add cell, first before the albums
            MomentAddAlbumActivity activity = Robolectric.buildActivity(MomentAddAlbumActivity.class, started(moments, MomentAddAlbumActivity.class)).setup().get();
            View finish = activity.findViewById(R.id.btn_finish);
            ((EditText) activity.findViewById(R.id.et_album_name)).setText("夏天");
            assertFalse(finish.isEnabled()); // no cover yet
            click(activity.findViewById(R.id.iv_add_album));
            // The dialog's tv_del choice starts the gallery picker that pick answers; the camera
            // is not used.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            pick(activity, "cover.png");
            // The button turns on only after the cover's upload has answered.
            TestBackend.await(finish::isEnabled);
            click(finish);
            TestBackend.await(activity::isFinishing);
            String sent = last(backend, "/app/Anchor/add_album");
            // thumb_url is the upload's filename put after the image host, not the local file.
            assertTrue(sent, sent.contains(q("'article_name':'夏天'")) && sent.contains(q("'thumb_url':'http://image.appserver.example/c/9.png'")));
            // The album list loads again after the album is made.
            TestBackend.await(() -> count(backend, ALBUMS) == 2);
        }
    }

    @Test
    public void opensAnAlbumAndDeletesAPhotoInIt() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Photos 7 and 8 are a minute apart on one day and photo 9 is a day earlier, so the
            // detail screen shows two day rows.
            backend.reply(ALBUMS, 200, q("[{'id':'3','article_name':'夏天','num':'3','thumb_url':'c.png'}]"))
                    .reply(ALBUM, 200, q("[{'id':7,'upload_path':'p7','created_at':" + MAY9 + "},{'id':8,'upload_path':'p8','created_at':"
                            + (MAY9 + 60) + "},{'id':9,'upload_path':'p9','created_at':" + (MAY9 - 86400) + "}]"))
                    .reply(DEL_PHOTO, 200, q("{'msg':'删除成功'}"));
            backend.api.store.tokens.put("tk", 2); // the first tab reads the stand-in
            MomentsActivity moments = moments(1);
            RecyclerView albums = moments.findViewById(R.id.recy_album);
            TestBackend.await(() -> albums.getAdapter().getItemCount() == 2);
            // Child 0 is the add cell, so the album is child 1; its num '3' is shown as 3张.
            assertEquals("3张", text(layout(albums).getChildAt(1), R.id.tv_num));
            click(albums.getChildAt(1));
            MomentAlbumDetailActivity detail = Robolectric.buildActivity(MomentAlbumDetailActivity.class, started(moments, MomentAlbumDetailActivity.class)).setup().get();
            assertEquals("夏天", text(detail, R.id.tv_title));
            RecyclerView days = detail.findViewById(R.id.recy_album);
            TestBackend.await(() -> days.getAdapter().getItemCount() == 2);
            assertTrue(last(backend, ALBUM).endsWith(q(" {'id':'3'}")));
            View may9 = layout(days).getChildAt(1); // the days in order: 8 May, 9 May
            assertEquals("0905月", text(may9, R.id.tv_circ_tag));

            // Within the day the later photo 8 comes first, so the second cell is photo 7, the
            // last of two in the viewer.
            click(((ViewGroup) may9.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.grid_icon));
            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, started(detail, PhotoViewActivity.class)).setup().get();
            assertEquals("2/2", text(viewer, R.id.tv_title));
            click(viewer.findViewById(R.id.tv_right));
            confirm();
            // After the delete the viewer shows the one photo left.
            TestBackend.await(() -> "1/1".equals(text(viewer, R.id.tv_title)));
            assertTrue(last(backend, DEL_PHOTO).endsWith(" {\"id\":7}")); // a day's photos run from the latest
            // The album detail loads again after the delete.
            TestBackend.await(() -> count(backend, ALBUM) == 2);
            // Waits for any late reply to be posted and run before counting rows.
            Thread.sleep(500);
            idle();
            assertEquals(2, days.getAdapter().getItemCount()); // read again, not added twice
        }
    }

    @Test
    public void uploadsPhotosToTheOpenAlbumThenDeletesTheAlbum() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The two upload replies are used in order, one per picture.
            backend.reply(ALBUMS, 200, q("[{'id':'3','article_name':'夏天'}]")).reply(ALBUM, 200, "[]")
                    .reply(UPLOAD, 200, q("{'filename':'u/1.png','upload_id':'51'}"))
                    .reply(UPLOAD, 200, q("{'filename':'u/2.png','upload_id':'52'}"))
                    .reply("/app/Anchor/album_add_photo", 200, q("{'msg':'上传成功'}")).reply("/app/Anchor/add_album_del", 200, q("{'msg':'ok'}"));
            MomentAlbumDetailActivity detail = Robolectric.buildActivity(MomentAlbumDetailActivity.class, album(MomentAlbumDetailActivity.class)).setup().get();
            TestBackend.await(() -> count(backend, ALBUM) == 1);
            click(detail.findViewById(R.id.fl_upload_pic));
            UploadAlbumActivity upload = Robolectric.buildActivity(UploadAlbumActivity.class, started(detail, UploadAlbumActivity.class)).setup().get();
            // The upload screen reads the album list when it opens.
            TestBackend.await(() -> count(backend, ALBUMS) == 1);
            click(upload.findViewById(R.id.tv_right));
            // Sending with no pictures shows a toast and uploads nothing.
            assertEquals("相册为空", ShadowToast.getTextOfLatestToast());
            RecyclerView grid = upload.findViewById(R.id.recy_upload_album);
            click(layout(grid).getChildAt(0)); // the add cell
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
            pick(upload, "1.png", "2.png");
            // Three cells: the add cell and the two pictures.
            assertEquals(3, grid.getAdapter().getItemCount());
            click(upload.findViewById(R.id.tv_right));
            // Once the pictures are sent, only the add cell is left.
            TestBackend.await(() -> grid.getAdapter().getItemCount() == 1);

            assertEquals(2, count(backend, UPLOAD));
            String sent = last(backend, "/app/Anchor/album_add_photo");
            // Either order is accepted, because the two uploads may finish in either order.
            assertTrue(sent, sent.endsWith(q(" {'article_id':'3','picture_id':'51,52'}")) || sent.endsWith(q(" {'article_id':'3','picture_id':'52,51'}")));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            TestBackend.await(() -> count(backend, ALBUM) == 2); // the album shows its new photos

            click(detail.findViewById(R.id.iv_share)); // delete the album, once confirmed
            confirm();
            TestBackend.await(detail::isFinishing);
            assertEquals(q("/app/Anchor/add_album_del Bearer tk {'id':'3'}"), last(backend, "/app/Anchor/add_album_del"));
        }
    }

    @Test
    public void aPhotoGoesOnlyWhenTheServerAgreesAndTheViewerClosesWithTheLast() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Deletes answer first 401, then 500, then 200; the login reply gives the new token.
            backend.reply(DEL_PHOTO, 401, q("{'code':401,'msg':'token'}")).reply(DEL_PHOTO, 500, q("{'code':500,'msg':'删除失败'}"))
                    .reply(DEL_PHOTO, 200, q("{'msg':'ok'}")).reply("/app/Login", 200, q("{'token':'new'}"));
            ArrayList<PhotosBean> pics = new ArrayList<>();
            pics.add(new PhotosBean());
            pics.get(0).setId(7);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putParcelableArrayListExtra("pics", pics);
            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
            click(viewer.findViewById(R.id.tv_right));
            confirm();
            TestBackend.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
            // Calls so far: the refused delete, the login, then the same delete with the new token
            // as the third.
            assertTrue(backend.calls.get(2).startsWith(DEL_PHOTO + " Bearer new ")); // refused token: renewed, sent again
            // The failed delete leaves the photo in place, and the viewer stays open.
            assertEquals("1/1", text(viewer, R.id.tv_title));
            assertFalse(viewer.isFinishing());
            // The next delete gets the 200 reply, and removing the only photo closes the viewer.
            click(viewer.findViewById(R.id.tv_right));
            confirm();
            TestBackend.await(viewer::isFinishing);
        }
    }

    @Test
    public void theVideosAndMatchesTabsShowTheMembersVideosByDayAndMatchesByMonth() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Anchor/anchor_video", 200, q("[{'created_at':" + MAY9 + ",'video_url':'http://v.example/1.mp4','thumb_url':'t'}]"))
                    .reply("/app/Anchor/anchor_schedule", 200, q("{'data':[{'team1_name':'Reds','begin_time':" + MAY9 + "}]}"));
            backend.api.store.tokens.put("tk", 2); // the first tab reads the stand-in
            MomentsActivity moments = moments(2);
            RecyclerView videos = moments.findViewById(R.id.recy_video);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 1);
            View day = layout(videos).getChildAt(0);
            assertEquals("0905月", text(day, R.id.tv_circ_tag));
            // Pressing a video's start button opens the player with the video's URL in the
            // "videoUrl" extra.
            click(((ViewGroup) day.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.start));
            assertEquals("http://v.example/1.mp4", started(moments, PlayVideoActivity.class).getStringExtra("videoUrl"));

            ((ViewPager) moments.findViewById(R.id.vp_moments_main)).setCurrentItem(3);
            RecyclerView matches = moments.findViewById(R.id.recy_moment_match);
            // Two rows: the month header and the match under it.
            TestBackend.await(() -> matches.getAdapter().getItemCount() == 2);
            layout(matches);
            assertEquals("2020年05月", text(matches.getChildAt(0), R.id.tv_head_name));
            assertEquals("Reds", text(matches.getChildAt(1), R.id.tv_team1_name));
        }
    }

    @Test
    public void aFailedPageOfMomentsIsAskedForAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies in order: one moment, a 500, then another moment.
            backend.reply(TRENDS, 200, moment("a")).reply(TRENDS, 500, FAILED).reply(TRENDS, 200, moment("b"));
            backend.api.store.tokens.put("tk", 2); // the other tabs read the stand-in
            RecyclerView list = moments(0).findViewById(R.id.recy_trends);
            TestBackend.await(() -> list.getChildCount() == 1);
            // A negative distance pulls up for the next page; the 500 reply shows its msg as a
            // toast.
            swipe((View) list.getParent(), -300);
            TestBackend.await(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
            swipe((View) list.getParent(), -300);
            TestBackend.await(() -> list.getChildCount() == 2);
            // The second pull asks for page 2 again, so the failed page is not skipped.
            assertEquals(TRENDS + q(" Bearer tk {'page':'2'}"), last(backend, TRENDS));
        }
    }

    @Test
    public void aRefreshWithNoMomentsEmptiesTheList() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TRENDS, 200, moment("a")).reply(TRENDS, 200, "{\"data\":[]}");
            backend.api.store.tokens.put("tk", 2);
            RecyclerView list = moments(0).findViewById(R.id.recy_trends);
            TestBackend.await(() -> list.getChildCount() == 1);
            // A positive distance pulls down to refresh; a refresh with an empty page clears the
            // rows and shows the empty layout.
            swipe((View) list.getParent(), 600);
            TestBackend.await(() -> count(backend, TRENDS) == 2);
            TestBackend.await(() -> list.getChildCount() == 0 && empty(list).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void anUnreadablePageOfMomentsKeepsTheRowsAndAnUnreadableRefreshEmptiesThem() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The second reply is not JSON.
            backend.reply(TRENDS, 200, moment("a")).reply(TRENDS, 200, "x");
            backend.api.store.tokens.put("tk", 2);
            RecyclerView list = moments(0).findViewById(R.id.recy_trends);
            TestBackend.await(() -> list.getChildCount() == 1);
            swipe((View) list.getParent(), -300);
            TestBackend.await(() -> count(backend, TRENDS) == 2);
            Thread.sleep(500);
            idle();
            // An unreadable next page leaves the rows and hides the empty layout.
            assertEquals(View.GONE, empty(list).getVisibility());
            assertEquals(1, list.getChildCount());
            swipe((View) list.getParent(), 600);
            // The third request is a refresh; after it the list is cleared and the empty layout
            // shows.
            TestBackend.await(() -> count(backend, TRENDS) == 3);
            TestBackend.await(() -> list.getChildCount() == 0 && empty(list).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aFailedPullOfMatchesFinishesAndAPullUpAsksForTheSamePageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies in order: a match in MAY9's month, a 500, a match in JUNE9's month, another
            // 500, and a match in MAY9's month again.
            backend.reply(SCHEDULE, 200, match(MAY9)).reply(SCHEDULE, 500, FAILED).reply(SCHEDULE, 200, match(JUNE9))
                    .reply(SCHEDULE, 500, FAILED).reply(SCHEDULE, 200, match(MAY9));
            backend.api.store.tokens.put("tk", 2);
            RecyclerView list = moments(3).findViewById(R.id.recy_moment_match);
            TestBackend.await(() -> list.getChildCount() == 2); // the month, its match
            swipe((View) list.getParent(), -300);
            // The failed pull up finishes without adding rows.
            TestBackend.await(() -> count(backend, SCHEDULE) == 2);
            swipe((View) list.getParent(), -300);
            // Page 2 adds a new month header and its match: four rows.
            TestBackend.await(() -> list.getChildCount() == 4);
            assertEquals(SCHEDULE + q(" Bearer tk {'page':'2'}"), last(backend, SCHEDULE));
            swipe((View) list.getParent(), 600);
            // The failed refresh is the fourth request.
            TestBackend.await(() -> count(backend, SCHEDULE) == 4);
            swipe((View) list.getParent(), 600);
            // The next refresh gets page 1 again and replaces everything with one month and one
            // match.
            TestBackend.await(() -> count(backend, SCHEDULE) == 5 && list.getChildCount() == 2);
        }
    }

    @Test
    public void aRefreshWithNoMatchesEmptiesTheList() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // A refresh with an empty page clears the month and its match and shows the empty
            // layout.
            backend.reply(SCHEDULE, 200, match(MAY9)).reply(SCHEDULE, 200, "{\"data\":[]}");
            backend.api.store.tokens.put("tk", 2);
            RecyclerView list = moments(3).findViewById(R.id.recy_moment_match);
            TestBackend.await(() -> list.getChildCount() == 2);
            swipe((View) list.getParent(), 600);
            TestBackend.await(() -> count(backend, SCHEDULE) == 2);
            TestBackend.await(() -> list.getChildCount() == 0 && empty(list).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void anUnreadablePageOfMatchesKeepsTheRows() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // An unreadable next page keeps the month and its match, and the empty layout stays
            // hidden.
            backend.reply(SCHEDULE, 200, match(MAY9)).reply(SCHEDULE, 200, "x");
            backend.api.store.tokens.put("tk", 2);
            RecyclerView list = moments(3).findViewById(R.id.recy_moment_match);
            TestBackend.await(() -> list.getChildCount() == 2);
            swipe((View) list.getParent(), -300);
            TestBackend.await(() -> count(backend, SCHEDULE) == 2);
            Thread.sleep(500);
            idle();
            assertEquals(View.GONE, empty(list).getVisibility());
            assertEquals(2, list.getChildCount());
        }
    }

    @Test
    public void comingBackToTheMomentsAndMatchesTabsShowsTheirFirstPagesAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TRENDS, 200, moment("a")).reply(SCHEDULE, 200, match(MAY9));
            backend.api.store.tokens.put("tk", 2);
            MomentsActivity moments = moments(0);
            ViewPager pager = moments.findViewById(R.id.vp_moments_main);
            RecyclerView trends = moments.findViewById(R.id.recy_trends);
            TestBackend.await(() -> trends.getChildCount() == 1);
            // Loads page 2, so the list holds two moments before the tab is left.
            swipe((View) trends.getParent(), -300);
            TestBackend.await(() -> trends.getChildCount() == 2);
            // Without animation, moving three tabs away goes beyond ViewPager's default of one
            // page kept on each side.
            pager.setCurrentItem(3, false); // the moments tab's view is let go
            idle();
            RecyclerView matches = moments.findViewById(R.id.recy_moment_match);
            TestBackend.await(() -> matches.getChildCount() == 2);
            swipe((View) matches.getParent(), -300);
            TestBackend.await(() -> count(backend, SCHEDULE) == 2);
            pager.setCurrentItem(0, false); // and now the matches tab's
            idle();
            // The third TRENDS request asks for page 1: the rebuilt tab starts over and does not
            // go on from page 2.
            TestBackend.await(() -> count(backend, TRENDS) == 3);
            assertEquals(TRENDS + q(" Bearer tk {'page':'1'}"), last(backend, TRENDS));
            pager.setCurrentItem(3, false);
            idle();
            // The matches tab also starts over at page 1 after its view was let go.
            TestBackend.await(() -> count(backend, SCHEDULE) == 3);
            assertEquals(SCHEDULE + q(" Bearer tk {'page':'1'}"), last(backend, SCHEDULE));
        }
    }
}
