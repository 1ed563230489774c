/*
 * Checks the main screen against queued home replies: the category pages and the followed teams in
 * the side menu load, the menu opens from its icon, and the bottom tab switches fragments. The
 * second test sends a side-menu reply lacking the score and video lists and expects those lists to
 * stay empty while the followed teams still show.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.fragment.HomeFragment;
import com.minerel.android.fragment.MineFragment;
import com.minerel.android.utiljar.slidingmenu.SlidingMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Returns the first fragment of the given type that is not hidden, or null, so tab switches
     * that hide rather than remove fragments are told apart.
     */
    private static Fragment shown(MainActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void startsOnHomeWithItsCategoriesSwitchesTabsAndOpensTheMembersMenu() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Two categories should give the home pager two pages; the side-menu reply has one
            // followed team.
            backend.reply("/app/Home/get_index_info", 200, "[{\"id\":\"3\",\"cat_name\":\"足球\"},{\"id\":\"4\",\"cat_name\":\"篮球\"}]")
                    .reply("/app/Home/get_right_info", 200, "{\"score\":[\"英超\"],\"follow_team\":"
                            + "[{\"cid\":\"1\",\"cn_name\":\"Reds\",\"img\":\"a.png\"}],\"video_list\":[]}");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView follows = activity.findViewById(R.id.recy_myfollows);
            // The follows list holds two items: the one team and the add button.
            TestBackend.await(() -> follows.getAdapter().getItemCount() == 2);
            ViewPager pages = activity.findViewById(R.id.home_viewpage);
            // The pager's adapter is set only when the categories arrive, so both its presence and
            // its page count are awaited.
            TestBackend.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
            assertTrue(shown(activity, HomeFragment.class) != null);

            View menu = activity.findViewById(R.id.recy_datas);
            while (!(menu.getParent() instanceof SlidingMenu)) menu = (View) menu.getParent();
            // The menu starts invisible, not gone, until it is opened.
            assertEquals(View.INVISIBLE, menu.getVisibility());
            activity.findViewById(R.id.iv_menu).performClick();
            // Runs queued main-thread work so the menu has finished opening before its visibility
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, menu.getVisibility());

            activity.findViewById(R.id.ll_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The mine tab's fragment is shown while the home fragment is hidden, not just
            // covered.
            assertTrue(shown(activity, MineFragment.class) != null);
            assertFalse(shown(activity, HomeFragment.class) != null);
        }
    }

    @Test
    public void theMenuShowsTheFollowedTeamsWhenScoresAndVideosAreMissing() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Only follow_team is present; score and video_list are missing altogether.
            backend.reply("/app/Home/get_right_info", 200, "{\"follow_team\":[{\"cid\":\"1\",\"cn_name\":\"Reds\",\"img\":\"a.png\"}]}");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView follows = activity.findViewById(R.id.recy_myfollows);
            TestBackend.await(() -> follows.getAdapter().getItemCount() == 2); // the team and the add button
            // The score and video lists still get adapters, with no items, instead of failing on
            // the missing fields.
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recy_datas)).getAdapter().getItemCount());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recy_videos)).getAdapter().getItemCount());
        }
    }
}
