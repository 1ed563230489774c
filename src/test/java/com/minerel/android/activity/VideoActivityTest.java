/*
 * Robolectric tests of the video screens. The category list pages in videos, reloads on a pull
 * down and remembers its last category. The detail screen plays a video and shows its details and
 * comments on one pager page and related videos on another. Leaving the detail screen can hand the
 * playing video to a floating player. Playback goes through the Jzvd player's static state, with
 * ShadowMediaPlayer playing the registered URLs, so setUp clears any video a previous test left.
 * Helpers from MomentsActivityTest sign in, click, count and read recorded calls, and wait for the
 * looper. The shared helpers here handle swipes, the back key, full screen and the share dialog.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MomentsActivityTest.click;
import static com.minerel.android.activity.MomentsActivityTest.count;
import static com.minerel.android.activity.MomentsActivityTest.idle;
import static com.minerel.android.activity.MomentsActivityTest.last;
import static com.minerel.android.activity.MomentsActivityTest.q;
import static com.minerel.android.activity.MomentsActivityTest.layout;
import static com.minerel.android.activity.MomentsActivityTest.started;
import static com.minerel.android.activity.MomentsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.bean.VideoListBean;
import com.minerel.android.fragment.VideoDetailFragment;
import com.minerel.android.fragment.VideoListFragment;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.UserLoginManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Videos: a category's list, a video playing with its details and comments, related videos, the floating player. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private static final String LIST = "/app/Video/list", SHOW = "/app/Article/show", COMMENTS = "/app/Comment/getcomlist";

    /**
     * One video fixture, used both in list replies and, through Gson, as the bean the detail
     * screen is started with; its name, video URL and share link all carry the id.
     */
    private static String video(int id) {
        return q("{'id':" + id + ",'article_name':'Goal " + id + "','created_at':'2020-05-09 12:00:00','video_url':'http://v.example/" + id + ".mp4',"
                + "'web_url':'http://www.videoshare.example/" + id + "'}");
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in, with no video playing and with videos 5 and 6 known to the
        // shadow media player.
        MomentsActivityTest.signedIn();
        // The player's state is static, so a video left from another test would satisfy or upset
        // playing().
        Jzvd.releaseAllVideos();
        for (int id = 5; id <= 6; id++) {
            // Each URL is given 60 seconds of media with no preparation delay, so it can be
            // prepared and start playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v.example/" + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Waits until the player plays video id. */
    static void playing(int id) throws Exception {
        // Requires both the playing state and the URL: either alone could match a different video
        // or a paused one.
        TestBackend.await(() -> JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING
                && ("http://v.example/" + id + ".mp4").equals(JzvdMgr.getCurrentJzvd().getCurrentUrl()));
    }

    private static VideoActivity list(String name, String catId) {
        // Either extra may be null; the last test passes both as null to check the remembered
        // category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_name", name).putExtra("catId", catId);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static VideoDetailActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoBean", new Gson().fromJson(video(id), VideoListBean.DataBean.class));
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private static void swipe(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // Running a second of queued looper work first lets any earlier refresh or animation
        // settle before the new gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, each a fifth of dy: for dy = -400 the finger passes y - 80, y - 160, up to y
        // - 400 (an upward drag). A positive dy drags down.
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling afterwards runs what the gesture posted, such as a load or refresh request.
        idle();
    }

    /** The view of the detail screen's page of this type. */
    private static View page(VideoDetailActivity activity, Class<?> type) {
        // Returns the view of the first fragment of that type, or null when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /**
     * Full screen through the player's own button (the last one in its bottom bar), then the back key: it only
     * takes the player out of full screen.
     */
    static void backLeavesFullScreenFirst(Activity activity, JzvdStd player) {
        // The player's last child is its bottom bar, and that bar's last child is the full-screen
        // button.
        ViewGroup bottom = (ViewGroup) player.getChildAt(player.getChildCount() - 1);
        bottom.getChildAt(bottom.getChildCount() - 1).performClick();
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, player.getCurrentScreen());
        back(activity);
        assertFalse(activity.isFinishing());
        // Only checked as "not full screen", so any other screen mode passes.
        assertTrue(player.getCurrentScreen() != Jzvd.SCREEN_WINDOW_FULLSCREEN);
    }

    /** The hardware back key, pressed and let go. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets the handling posted by the key run before the caller checks finishing.
        idle();
    }

    /** A WeChat app on this device that takes shared text. */
    static void installWeChat() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = weChat.getPackageName();
        // Installs the package, registers its activity, then gives it a filter for plain-text SEND
        // intents in the DEFAULT category, so a share intent resolves to it.
        apps.installPackage(app);
        apps.addActivityIfNotPresent(weChat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(weChat, send);
    }

    /** Taps the share dialog's option of this name. */
    static void share(Activity activity, String option) throws Exception {
        click(activity.findViewById(R.id.iv_share));
        // The option views are the children of the first child of the dialog's items container.
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every option whose label matches is clicked, not only the first.
            if (option.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
    }

    private static TestBackend details(TestBackend backend) {
        // Queues the detail reply and one page of comments holding a single comment, and returns
        // the same backend so it can open a try-with-resources.
        return backend.reply(SHOW, 200, q("{'article_name':'Goal 5','created_at':'2020-05-09 12:00:00','hits':'99','article_content':'d'}"))
                .reply(COMMENTS, 200, q("{'total':1,'data':[{'id':'1','avatar':'a','comment_content':'hi','reply_list':[]}]}"));
    }

    @Test
    public void listsACategorysVideosAndOpensOne() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "," + video(6) + "]}");
            VideoActivity activity = list("足球", "7");
            RecyclerView videos = activity.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 2);
            // The first list request asks for page 1 of the category given in the extra.
            assertTrue(last(backend, LIST).contains(q("'page':'1'")) && last(backend, LIST).contains(q("'cat_id':'7'")));
            assertEquals("足球", text(activity, R.id.tv_title));
            View row = layout(videos).getChildAt(1);
            assertEquals("Goal 6", text(row, R.id.tv_title));
            // The created time is shown as month-day and hour:minute, without the year and
            // seconds.
            assertEquals("05-09 12:00", text(row, R.id.tv_time));
            click(row);
            // Tapping the second row starts the detail screen with that row's bean.
            assertEquals(6, ((VideoListBean.DataBean) started(activity, VideoDetailActivity.class).getSerializableExtra("videoBean")).getId());
        }
    }

    @Test
    public void moreVideosComeBelowARefreshStartsOverAndTheLastCategoryIsKept() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies in order: page 1 with video 5, page 2 with video 6, an empty page 3, then
            // the refresh's page 1.
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "]}").reply(LIST, 200, "{\"data\":[" + video(6) + "]}")
                    .reply(LIST, 200, "{\"data\":[]}").reply(LIST, 200, "{\"data\":[" + video(5) + "]}");
            VideoActivity activity = list("足球", "7");
            RecyclerView videos = activity.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 1);
            // An upward drag at the end of the list asks for page 2.
            swipe(activity.findViewById(R.id.refreshlayout), -400);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 2);
            swipe(activity.findViewById(R.id.refreshlayout), -400);
            TestBackend.await(() -> count(backend, LIST) == 3);
            // The third call asks for page 3, whose reply is empty.
            assertTrue(last(backend, LIST).contains(q("'page':'3'")));
            Thread.sleep(300);
            idle();
            assertEquals(2, videos.getAdapter().getItemCount()); // an empty page keeps what is shown
            videos.scrollToPosition(0); // back at the top, a pull down refreshes
            swipe(activity.findViewById(R.id.refreshlayout), 400);
            // The refresh asks for page 1 again and replaces the two rows with its one.
            TestBackend.await(() -> count(backend, LIST) == 4 && videos.getAdapter().getItemCount() == 1);
            assertTrue(last(backend, LIST).contains(q("'page':'1'")));

            VideoActivity again = list(null, null); // opened without a category: the last one
            // The fifth call is the new screen's first load.
            TestBackend.await(() -> count(backend, LIST) == 5);
            assertEquals("足球", text(again, R.id.tv_title));
            // The remembered category id is sent as well as shown.
            assertTrue(last(backend, LIST).contains(q("'cat_id':'7'")));
        }
    }

    @Test
    public void aRefreshThatFailsLeavesNoRowsOfTheOldList() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "," + video(6) + "]}").reply(LIST, 500, "{}");
            VideoActivity activity = list("足球", "7");
            RecyclerView videos = activity.findViewById(R.id.recy_video_list);
            // Waiting for both rows to be laid out, not only counted, so there are rows for the
            // failed refresh to remove.
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2);
            swipe(activity.findViewById(R.id.refreshlayout), 400);
            TestBackend.await(() -> count(backend, LIST) == 2);
            // After the failed refresh, both the laid-out rows and the adapter's items are gone.
            TestBackend.await(() -> videos.getChildCount() == 0);
            assertEquals(0, videos.getAdapter().getItemCount());
        }
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgainByTheNextPull() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "]}").reply(LIST, 500, "{}").reply(LIST, 200, "{\"data\":[" + video(6) + "]}");
            VideoActivity activity = list("足球", "7");
            RecyclerView videos = activity.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 1);
            swipe(activity.findViewById(R.id.refreshlayout), -400);
            TestBackend.await(() -> count(backend, LIST) == 2);
            // The page 2 request gets the 500 reply.
            assertTrue(last(backend, LIST).contains(q("'page':'2'")));
            swipe(activity.findViewById(R.id.refreshlayout), -400);
            TestBackend.await(() -> count(backend, LIST) == 3 && videos.getAdapter().getItemCount() == 2);
            // The next pull asks for page 2 again rather than page 3, and its video is appended.
            assertTrue(last(backend, LIST).contains(q("'page':'2'")));
        }
    }

    @Test
    public void theBackKeyInFullScreenLeavesItAndKeepsTheListOpen() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "," + video(6) + "]}");
            VideoActivity activity = list("足球", "7");
            RecyclerView videos = activity.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> videos.getAdapter().getItemCount() == 2);
            // The player inside the first row of the list.
            JzvdStd player = layout(videos).getChildAt(0).findViewById(R.id.videoplayer);
            player.getChildAt(2).performClick(); // its start button
            playing(5);
            backLeavesFullScreenFirst(activity, player);
            // Leaving full screen does not stop the video.
            playing(5);
            back(activity); // out of full screen the key leaves
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onWifiWithAutoPlayTheFirstVisibleVideoPlays() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, "{\"data\":[" + video(5) + "," + video(6) + "]}");
            // Auto-play is only turned on here; the network below must also be Wi-Fi.
            SPUtils.getInstance().put("auto_play_in_wifi_env", true);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Makes a connected Wi-Fi network the active one.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            RecyclerView videos = list("足球", "7").findViewById(R.id.recy_video_list);
            // No tap: the first video starts on its own once the list loads.
            playing(5);
            Jzvd.releaseAllVideos(); // the list comes to rest: the fully shown first row plays again
            // A small drag up and back down so the list comes to rest at its top.
            swipe(videos, -20);
            swipe(videos, 20);
            playing(5);
        }
    }

    @Test
    public void playsAVideoWithItsDetailsAndComments() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            VideoDetailActivity activity = detail(5);
            playing(5);
            View page = page(activity, VideoDetailFragment.class);
            // The comment header shows the reply's total, and the title comes from the detail
            // reply.
            TestBackend.await(() -> "热门评论（1）".equals(text(page, R.id.tv_comment_count)) && "Goal 5".equals(text(page, R.id.tv_title)));
            assertEquals(1, ((RecyclerView) page.findViewById(R.id.recy)).getAdapter().getItemCount());
            assertEquals("99", text(page, R.id.tv_up_view));
            // The whole recorded call is checked: no token in the token slot and only the id in
            // the body.
            assertEquals(SHOW + q(" null {'id':'5'}"), last(backend, SHOW));
        }
    }

    @Test
    public void copiesAVideosLinkToShareIt() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            VideoDetailActivity activity = detail(5);
            click(activity.findViewById(R.id.iv_share));
            ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items);
            ((ViewGroup) options.getChildAt(0)).getChildAt(3).performClick(); // 复制链接
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The link copied is the video's share link from its bean.
            assertEquals("http://www.videoshare.example/5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void commentsOnAVideoOnceSignedIn() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            backend.reply("/app/Comment/comment", 200, q("{'id':'9'}"));
            VideoDetailActivity activity = detail(5);
            // Waits for the first comments load, so the later count of 2 means exactly one reload.
            TestBackend.await(() -> count(backend, COMMENTS) == 1);
            EditText field = activity.findViewById(R.id.et_comment);
            View post = activity.findViewById(R.id.btn_post_comment);
            field.setText("好球");
            // Typed text makes the post button visible.
            assertEquals(View.VISIBLE, post.getVisibility());
            UserLoginManager.getInstance(activity).loginOut();
            click(post);
            started(activity, LoginActivity.class); // signed out: nothing is sent
            // Signed out, tapping post opens login and sends nothing.
            assertEquals(0, count(backend, "/app/Comment/comment"));
            UserLoginManager.getInstance(activity).UserLoginSuccInit("13800000000", "pw", "tk");
            click(post);
            TestBackend.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
            // The request carries the new token, the article id, and the comment in encoded form
            // rather than as typed.
            assertEquals(q("/app/Comment/comment Bearer tk {'article_id':'5','comment_content':'%E5%A5%BD%E7%90%83'}"),
                    last(backend, "/app/Comment/comment"));
            assertEquals("", field.getText().toString());
            // A successful post empties the field and hides the post button again.
            assertEquals(View.GONE, post.getVisibility());
            // After posting, the comments and the details are both fetched a second time.
            TestBackend.await(() -> count(backend, COMMENTS) == 2 && count(backend, SHOW) == 2);
        }
    }

    @Test
    public void aRelatedVideoTakesOverThePlayerAndTheDetails() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            backend.reply("/app/Video/get_rele_video", 200, q("[{'id':'6','video_url':'http://v.example/6.mp4'}]"));
            VideoDetailActivity activity = detail(5);
            ((ViewPager) activity.findViewById(R.id.viewpage)).setCurrentItem(1);
            RecyclerView list = page(activity, VideoListFragment.class).findViewById(R.id.recy);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
            assertTrue(last(backend, "/app/Video/get_rele_video").endsWith(q(" {'id':'5'}")));
            click(layout(list).getChildAt(0));
            playing(6);
            // Playing the related video also reloads the details and the comments for id 6.
            TestBackend.await(() -> last(backend, SHOW).endsWith(q(" {'id':'6'}")) && last(backend, COMMENTS).contains(q("'article_id':'6'")));
        }
    }

    @Test
    public void theBackKeyInFullScreenLeavesItAndKeepsTheVideoPlaying() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            VideoDetailActivity activity = detail(5);
            JzvdStd player = activity.findViewById(R.id.videoplayer);
            playing(5);
            backLeavesFullScreenFirst(activity, player);
            playing(5);
            back(activity); // out of full screen the key leaves
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aRelatedVideoIsSharedUnderItsOwnNameAndNotTheFirstOnesLink() throws Exception {
        // The share app is installed before the screen opens so the share dialog can find it.
        installWeChat();
        try (TestBackend backend = details(new TestBackend())) {
            backend.reply("/app/Video/get_rele_video", 200, q("[{'id':'6','article_name':'Goal 6','video_url':'http://v.example/6.mp4'}]"));
            VideoDetailActivity activity = detail(5);
            ((ViewPager) activity.findViewById(R.id.viewpage)).setCurrentItem(1);
            RecyclerView list = page(activity, VideoListFragment.class).findViewById(R.id.recy);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
            click(layout(list).getChildAt(0));
            playing(6);
            share(activity, "复制链接");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // After switching, the copied text is the bare share address with no id, so video 5's
            // link is not reused.
            assertEquals("http://www.videoshare.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            share(activity, "微信好友");
            Intent handed = shadowOf(activity).getNextStartedActivity();
            // The share intent targets the installed app's package and uses the related video's
            // name as its subject.
            assertEquals("com.tencent.mm Goal 6", handed.getPackage() + " " + handed.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void aPageOfCommentsThatFailsToLoadIsAskedForAgainByTheNextPull() throws Exception {
        // A comment with its id and content filled in by two %d values.
        String comment = "{'id':'%d','avatar':'a','comment_content':'c%d','reply_list':[]}";
        try (TestBackend backend = new TestBackend()) {
            // Replies: the details, then comments page 1 with one of a total of 2, a failing page
            // 2, then page 2 with the second comment.
            backend.reply(SHOW, 200, q("{'article_name':'Goal 5','created_at':'2020-05-09 12:00:00','hits':'99','article_content':'d'}"))
                    .reply(COMMENTS, 200, q("{'total':2,'data':[" + String.format(comment, 1, 1) + "]}")).reply(COMMENTS, 500, "{}")
                    .reply(COMMENTS, 200, q("{'total':2,'data':[" + String.format(comment, 2, 2) + "]}"));
            View page = page(detail(5), VideoDetailFragment.class);
            RecyclerView comments = page.findViewById(R.id.recy);
            ViewGroup refresh = page.findViewById(R.id.refreshlayout);
            TestBackend.await(() -> comments.getAdapter().getItemCount() == 1);
            // Pulls 2 and 3: before each, the scroll view in the refresh layout is scrolled to its
            // bottom, so an upward drag asks for more.
            for (int pull = 2; pull <= 3; pull++) {
                for (int i = 0; i < refresh.getChildCount(); i++) {
                    if (refresh.getChildAt(i) instanceof NestedScrollView) ((NestedScrollView) refresh.getChildAt(i)).fullScroll(View.FOCUS_DOWN);
                }
                swipe(refresh, -400);
                // An effectively final copy of the loop counter for the lambda.
                int calls = pull;
                TestBackend.await(() -> count(backend, COMMENTS) == calls);
                // Both pulls ask for page 2: the failed page is not skipped.
                assertTrue(last(backend, COMMENTS).contains(q("'page':'2'")));
            }
            TestBackend.await(() -> comments.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void theDetailsPageMadeAgainWithoutBeingDestroyedLoadsAgain() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            VideoDetailActivity activity = detail(5);
            FragmentManager fragments = activity.getSupportFragmentManager();
            Fragment details = fragments.getFragments().stream().filter(f -> f instanceof VideoDetailFragment).findFirst().get();
            TestBackend.await(() -> count(backend, SHOW) == 1);
            // Detaching and attaching destroys and remakes the fragment's view while the fragment
            // stays alive.
            fragments.beginTransaction().detach(details).commitNow();
            fragments.beginTransaction().attach(details).commitNow(); // its view is made again
            // The remade view must load again: a second detail request is made and the title is
            // filled in.
            TestBackend.await(() -> count(backend, SHOW) == 2 && "Goal 5".equals(text(details.getView(), R.id.tv_title)));
        }
    }

    @Test
    public void withTheSmallWindowOnALeftVideoGoesOnInTheFloatingPlayer() throws Exception {
        try (TestBackend backend = details(new TestBackend())) {
            VideoDetailActivity plain = detail(5);
            playing(5);
            ((JzvdStd) plain.findViewById(R.id.videoplayer)).backButton.performClick();
            assertTrue(plain.isFinishing());
            assertEquals(Jzvd.CURRENT_STATE_NORMAL, JzvdStd.getCurrentStatus()); // setting off: it stops
            assertFalse(LiveUtils.isShow);

            // Turns on the setting that hands a video on to the floating player when the screen is
            // left.
            SPUtils.getInstance().put("playSmallWindow", true);
            VideoDetailActivity activity = detail(5);
            JzvdStd player = activity.findViewById(R.id.videoplayer);
            playing(5);
            player.backButton.performClick();
            assertTrue(activity.isFinishing() && LiveUtils.isShow);
            playing(5);
            // Playback goes on in another player instance, not the detail screen's own.
            assertTrue(JzvdMgr.getCurrentJzvd() != player);
            detail(6); // the next video closes the floating player
            assertFalse(LiveUtils.isShow);
            // Video 6 then plays in the new screen.
            playing(6);
        }
    }
}
