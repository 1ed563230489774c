/*
 * Robolectric tests that drive the video screens against the TestBackend seed: the main menu lists
 * video categories, a category opens a paged list, and a list row opens a detail screen. The
 * detail screen plays the video, shows its comments and related videos, and takes a new comment.
 * Each test holds a TestBackend in try-with-resources, so it is closed when the test ends, and
 * waits on the UI with TestBackend.await.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchDetailActivityTest.texts;
import static com.minerel.android.activity.MatchListTest.dragUp;
import static com.minerel.android.activity.MomentsActivityTest.click;
import static com.minerel.android.activity.MomentsActivityTest.idle;
import static com.minerel.android.activity.MomentsActivityTest.layout;
import static com.minerel.android.activity.MomentsActivityTest.started;
import static com.minerel.android.activity.MomentsActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.VideoDetailFragment;
import com.minerel.android.fragment.VideoListFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Videos from the right-hand menu's categories, a video's detail, comments and related videos, against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class VideoStandInTest {
    /**
     * Returns the view of the first fragment of the given class among the activity's own
     * fragments, or null when none is attached; child fragments are not searched.
     */
    private static View page(VideoDetailActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    @Test
    public void theMenusVideoCategoriesOpenTheirListsWhichPageOn() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.iv_menu).performClick();
            RecyclerView categories = main.findViewById(R.id.recy_videos);
            // Waits for two laid-out rows rather than the adapter count, so both category cells
            // exist before their texts are read.
            TestBackend.await(() -> categories.getChildCount() == 2);
            assertEquals(List.of("精彩集锦", "进球时刻"), texts(categories, R.id.tv_video_name));
            categories.getChildAt(0).performClick();
            // The click only records a start request, so the list screen is built here from the
            // intent that request carried.
            VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, started(main, VideoActivity.class)).setup().get();
            RecyclerView rows = videos.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> rows.getAdapter().getItemCount() == 10);
            assertEquals("精彩集锦", text(videos, R.id.tv_title));
            assertEquals("英超第36轮集锦：利物浦3-1埃弗顿", text(layout(rows).getChildAt(0), R.id.tv_title));
            // Scrolling to the tenth row and idling puts the list at its end, so the upward drag
            // below loads the next page, which adds two rows.
            rows.scrollToPosition(9);
            idle();
            dragUp(videos.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> rows.getAdapter().getItemCount() == 12);
            rows.scrollToPosition(11);
            idle();
            // Only laid-out rows are read, which is why the list was first scrolled to its twelfth
            // row.
            List<String> titles = texts(layout(rows), R.id.tv_title);
            assertEquals("苏超集锦：凯尔特人夺冠", titles.get(titles.size() - 1));
        }
    }

    @Test
    public void aVideoPlaysWithItsCommentsAndRelatedVideosAndTakesAComment() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            LiveStandInTest.signIn(backend);
            String url = "http://image.matchday.example/videos/1013.mp4";
            // Registers the video URL with the shadow media player, with a 60000 ms duration and
            // no preparation delay, so playback of that source can start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Opens the list screen directly for one category, by name and id, without going
            // through the menu.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_name", "进球时刻").putExtra("catId", "2");
            VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            RecyclerView rows = videos.findViewById(R.id.recy_video_list);
            TestBackend.await(() -> rows.getAdapter().getItemCount() == 3);
            click(layout(rows).getChildAt(0));
            VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, started(videos, VideoDetailActivity.class)).setup().get();
            // Passes only once the shared player reports playing and its current URL is the one
            // registered above.
            TestBackend.await(() -> JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING && url.equals(JzvdMgr.getCurrentJzvd().getCurrentUrl()));

            View info = page(detail, VideoDetailFragment.class);
            RecyclerView comments = info.findViewById(R.id.recy);
            // Both the count label and one laid-out comment row must appear, since either can
            // still be pending when the other is ready.
            TestBackend.await(() -> "热门评论（1）".equals(text(info, R.id.tv_comment_count)) && layout(comments).getChildCount() == 1);
            assertEquals("萨拉赫世界波破门", text(info, R.id.tv_title));
            assertEquals("这脚球太漂亮了", text(comments.getChildAt(0), R.id.tv_article_content));

            ((ViewPager) detail.findViewById(R.id.viewpage)).setCurrentItem(1);
            // After the pager moves to its second page, the related videos are read from that
            // page's list.
            RecyclerView related = page(detail, VideoListFragment.class).findViewById(R.id.recy);
            TestBackend.await(() -> layout(related).getChildCount() == 2);
            assertEquals(List.of("武磊单刀破门", "贝林厄姆补时绝杀"), texts(related, R.id.tv_title));

            ((EditText) info.findViewById(R.id.et_comment)).setText("漂亮");
            // The test then expects the count to go from one to two, with the new comment as the
            // first row.
            click(info.findViewById(R.id.btn_post_comment));
            TestBackend.await(() -> "热门评论（2）".equals(text(info, R.id.tv_comment_count)) && layout(comments).getChildCount() == 2);
            assertEquals("漂亮", text(comments.getChildAt(0), R.id.tv_article_content));
        }
    }
}
