package com.minerel.android.fragment;

import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A home category's articles come from https Article/list: its failure path. */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {
    @Test
    public void aCategoryWhoseArticlesCannotBeFetchedShowsTheEmptyView() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Home/get_index_info", 200, "[{\"id\":\"3\",\"cat_name\":\"足球\"}]")
                    .reply("/app/Article/list", 500, "{\"code\":\"500\",\"msg\":\"busy\"}");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestBackend.await(() -> activity.findViewById(R.id.rl_emptyview) != null
                    && activity.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
        }
    }
}
