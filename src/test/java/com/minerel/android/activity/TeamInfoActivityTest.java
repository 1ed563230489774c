/*
 * Robolectric test of the team screen's lazily loaded pager pages. The first page asks for its
 * data when the screen opens. The second page asks only when it is first shown and not again when
 * shown later, and a page never shown asks nothing. count() tallies the recorded calls for one
 * path.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The team's pages load lazily: each asks for its data once, when first shown. */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {
    private static long count(TestBackend backend, String path) {
        // The stream runs while holding the calls list's monitor, so a call recorded at the same
        // moment can't disturb it.
        synchronized (backend.calls) {
            // Matching the path plus a space counts only that exact path, not a longer path that
            // starts the same way.
            return backend.calls.stream().filter(c -> c.startsWith(path + " ")).count();
        }
    }

    @Test
    public void eachPageLoadsOnceWhenFirstShown() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Team/team_dynamic", 200, "{\"data\":[]}")
                    .reply("/app/Team/team_schedule", 200, "{\"data\":[]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class)
                    .putExtra("team_id", "9").putExtra("cn_name", "Reds").putExtra("cat_id", "1");
            TeamInfoActivity activity = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
            TestBackend.await(() -> count(backend, "/app/Team/team_dynamic") == 1);
            // Before paging, the schedule page has sent nothing.
            assertEquals(0, count(backend, "/app/Team/team_schedule"));

            ViewPager pager = activity.findViewById(R.id.team_viewpage);
            pager.setCurrentItem(1);
            TestBackend.await(() -> count(backend, "/app/Team/team_schedule") == 1);
            // Going back and then forward again shows the schedule page a second time; the pause
            // lets any repeated request arrive.
            pager.setCurrentItem(0);
            pager.setCurrentItem(1);
            Thread.sleep(500);
            assertEquals(1, count(backend, "/app/Team/team_schedule"));
            assertEquals(1, count(backend, "/app/Team/team_dynamic"));
            // The player page was never shown, so it never asked for data.
            assertEquals(0, count(backend, "/app/Team/team_player"));
        }
    }
}
