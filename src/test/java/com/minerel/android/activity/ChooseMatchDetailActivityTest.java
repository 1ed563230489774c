package com.minerel.android.activity;

import static com.minerel.android.activity.MatchListTest.DAY1;
import static com.minerel.android.activity.MatchListTest.DAY2;
import static com.minerel.android.activity.MatchListTest.LIST;
import static com.minerel.android.activity.MatchListTest.calls;
import static com.minerel.android.activity.MatchListTest.dragUp;
import static com.minerel.android.activity.MatchListTest.j;
import static com.minerel.android.activity.MatchListTest.match;
import static com.minerel.android.activity.MatchListTest.page;
import static com.minerel.android.activity.MatchListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One competition's matches of a day, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ChooseMatchDetailActivityTest {
    @Test
    public void aFailedPageOrAnEmptyReplyLetsTheListBePulledAgainForTheSamePage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, page(match(1, DAY1, "8", "3-0"))).reply(LIST, 500, j("{'code':500,'msg':'busy'}"))
                    .reply(LIST, 200, page(match(2, DAY2, "4", "1-1"))).reply(LIST, 200, "").reply(LIST, 200, page(match(3, DAY1, "1", "")));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMatchDetailActivity.class).putExtra("cid", "7").putExtra("begin_time", "2023-11-15");
            ChooseMatchDetailActivity detail = Robolectric.buildActivity(ChooseMatchDetailActivity.class, intent).setup().get();
            RecyclerView list = detail.findViewById(R.id.recy_match);
            View refresh = detail.findViewById(R.id.refreshlayout);
            TestBackend.await(() -> list.getChildCount() == 2);
            dragUp(refresh); // fails
            TestBackend.await(() -> calls(backend, LIST).size() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dragUp(refresh);
            TestBackend.await(() -> list.getChildCount() == 4);
            assertEquals(List.of("2023-11-15", "A1 已完赛 3-0", "2023-11-16", "A2 下半场 1-1"), rows(list));
            CommentListActivityTest.dragDown(refresh); // an empty reply
            TestBackend.await(() -> calls(backend, LIST).size() == 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            CommentListActivityTest.dragDown(refresh);
            TestBackend.await(() -> list.getChildCount() == 2 && rows(list).contains("A3 未开赛 0-0"));
            assertEquals(List.of("1", "2", "2", "1", "1"), calls(backend, LIST, "page"));
        }
    }
}
