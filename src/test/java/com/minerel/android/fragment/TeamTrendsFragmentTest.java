/*
 * Robolectric tests that drive the news page of TeamInfoActivity against a TestBackend whose
 * canned TRENDS replies are queued in order. Each test opens the activity for team 9, shows page 0
 * through page(), waits for the RecyclerView to fill, then swipes the refresh layout and checks
 * the rows, the last request body or the number of requests. A negative swipe distance asks for
 * the next page and a positive one starts again at page 1. The assertions only hold if the replies
 * are given in the order they were queued, so the reply() chain must follow the order of the
 * swipes.
 */
package com.minerel.android.fragment;

import static com.minerel.android.fragment.AiBaFragmentTest.count;
import static com.minerel.android.fragment.AiBaFragmentTest.last;
import static com.minerel.android.fragment.AiBaFragmentTest.started;
import static com.minerel.android.fragment.AiBaFragmentTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.activity.TeamInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A team's news: paged on, and started again when pulled down. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every row
public class TeamTrendsFragmentTest {
    /**
     * TRENDS is the request path the backend matches and counts; FAILED is the error body sent
     * with status 500.
     */
    private static final String TRENDS = "/app/Team/team_dynamic", FAILED = "{\"code\":500,\"msg\":\"err\"}";

    /**
     * Builds a reply whose data list holds one article with id 31 and the given title, or no
     * article when title is null: trends("Win") gives {"data":[{"id":"31","article_name":"Win"}]}
     * and trends(null) gives {"data":[]}. The title is inserted as is, so it must hold no quote.
     */
    private static String trends(String title) {
        return "{\"data\":[" + (title == null ? "" : "{\"id\":\"31\",\"article_name\":\"" + title + "\"}") + "]}";
    }

    /**
     * setup() takes the activity through create, start and resume. The extras are the values the
     * tests look for later: team_id 9 in the request body and Reds as cat_name in the detail
     * intent.
     */
    public static TeamInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class)
                .putExtra("team_id", "9").putExtra("cn_name", "Reds").putExtra("cat_id", "1");
        return Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
    }

    /** Shows the team's page at index (0 news, 1 fixtures, 2 players) and returns its view. */
    static View page(TeamInfoActivity activity, int index, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.team_viewpage)).setCurrentItem(index);
        // Gives the view of the first attached fragment of the given type, or null when none is
        // attached, in which case the caller's findViewById fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    @Test
    public void showsTheTeamsNewsPagesOnAndStartsAgainWhenPulledDown() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Five replies in order: three pages appended by the first load and two pull-ups, then
            // a pull-down that brings back one row, then a second pull-down whose empty list shows
            // rl_emptyview.
            backend.reply(TRENDS, 200, trends("Win")).reply(TRENDS, 200, trends("Draw")).reply(TRENDS, 200, trends("Loss"))
                    .reply(TRENDS, 200, trends("Fresh")).reply(TRENDS, 200, trends(null));
            TeamInfoActivity activity = open();
            View news = page(activity, 0, TeamTrendsFragment.class), pull = news.findViewById(R.id.refreshlayout);
            RecyclerView list = news.findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> list.getChildCount() == 1);
            // The first request is kept so the refresh request can be compared with it later.
            String first = last(backend, TRENDS);
            assertTrue(first, first.contains("\"team_id\":\"9\"") && first.contains("\"page\":\"1\""));
            // Tapping the row opens ArticleDetailActivity with the article's id and the team's
            // cn_name passed on as cat_name.
            list.getChildAt(0).performClick();
            Intent post = started(activity, ArticleDetailActivity.class);
            assertEquals("31", post.getStringExtra("id"));
            assertEquals("Reds", post.getStringExtra("cat_name"));

            // Dragging up loads the next page, and rows grow from 1 to 2 with a request for page
            // 2.
            swipe(pull, -300);
            TestBackend.await(() -> list.getChildCount() == 2);
            assertTrue(last(backend, TRENDS).contains("\"page\":\"2\""));
            swipe(pull, -300);
            TestBackend.await(() -> list.getChildCount() == 3);
            // Pulling down replaces the three rows with the single "Fresh" row, and its request is
            // identical to the first one, so the refresh asks for page 1 again.
            swipe(pull, 600);
            TestBackend.await(() -> list.getChildCount() == 1);
            assertEquals(first, last(backend, TRENDS));
            swipe(pull, 600);
            TestBackend.await(() -> news.findViewById(R.id.rl_emptyview).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aFailedPullFinishesAndAPullUpAsksForTheSamePageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Replies: Win, a failure, Draw, a failure, Fresh. Every wait is on the request count,
            // because a pull that never finished would send no request on the next swipe and the
            // count would stop rising.
            backend.reply(TRENDS, 200, trends("Win")).reply(TRENDS, 500, FAILED).reply(TRENDS, 200, trends("Draw"))
                    .reply(TRENDS, 500, FAILED).reply(TRENDS, 200, trends("Fresh"));
            TeamInfoActivity activity = open();
            View news = page(activity, 0, TeamTrendsFragment.class), pull = news.findViewById(R.id.refreshlayout);
            RecyclerView list = news.findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> list.getChildCount() == 1);
            swipe(pull, -300);
            // The failed pull-up is only seen through the request count; the list keeps its one
            // row.
            TestBackend.await(() -> count(backend, TRENDS) == 2);
            swipe(pull, -300);
            TestBackend.await(() -> list.getChildCount() == 2);
            // The retried pull-up asks for page 2 again, so a failed page does not move the page
            // number on.
            assertTrue(last(backend, TRENDS).contains("\"page\":\"2\""));
            swipe(pull, 600);
            TestBackend.await(() -> count(backend, TRENDS) == 4);
            swipe(pull, 600);
            // The fifth request can only be sent if the failed pull-down before it finished its
            // refresh.
            TestBackend.await(() -> count(backend, TRENDS) == 5);
        }
    }

    @Test
    public void aPullDownEmptiesTheShownNewsBeforeItsReply() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The second reply fails, so any emptying of the list must happen when the pull starts
            // and not when a successful reply arrives.
            backend.reply(TRENDS, 200, trends("Win")).reply(TRENDS, 500, FAILED);
            TeamInfoActivity activity = open();
            View news = page(activity, 0, TeamTrendsFragment.class), pull = news.findViewById(R.id.refreshlayout);
            RecyclerView list = news.findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> list.getChildCount() == 1);
            swipe(pull, 600);
            TestBackend.await(() -> count(backend, TRENDS) == 2);
            // The list drops to zero rows even though the refresh reply was an error.
            TestBackend.await(() -> list.getChildCount() == 0);
        }
    }

    @Test
    public void aReplyWithoutNewsFinishesThePull() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // A reply with a null data list must still end the pull; otherwise the second
            // pull-down would send no third request and never show "Fresh".
            backend.reply(TRENDS, 200, trends("Win")).reply(TRENDS, 200, "{\"data\":null}").reply(TRENDS, 200, trends("Fresh"));
            TeamInfoActivity activity = open();
            View news = page(activity, 0, TeamTrendsFragment.class), pull = news.findViewById(R.id.refreshlayout);
            RecyclerView list = news.findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> list.getChildCount() == 1);
            swipe(pull, 600);
            TestBackend.await(() -> count(backend, TRENDS) == 2);
            swipe(pull, 600);
            TestBackend.await(() -> list.getChildCount() == 1 && count(backend, TRENDS) == 3);
        }
    }

    @Test
    public void comingBackToTheNewsShowsItsFirstPageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Three replies: two pages, then the first page again after the news page is shown
            // once more.
            backend.reply(TRENDS, 200, trends("Win")).reply(TRENDS, 200, trends("Draw")).reply(TRENDS, 200, trends("Win"));
            TeamInfoActivity activity = open();
            View news = page(activity, 0, TeamTrendsFragment.class), pull = news.findViewById(R.id.refreshlayout);
            RecyclerView list = news.findViewById(R.id.team_trends_recy);
            TestBackend.await(() -> list.getChildCount() == 1);
            swipe(pull, -300);
            TestBackend.await(() -> list.getChildCount() == 2);
            ((ViewPager) activity.findViewById(R.id.team_viewpage)).setCurrentItem(2, false); // the news page's view is let go
            page(activity, 0, TeamTrendsFragment.class);
            // Coming back to the news page sends a third request, and it is for page 1, not page
            // 3, so the page count starts over with the new view.
            TestBackend.await(() -> count(backend, TRENDS) == 3);
            assertTrue(last(backend, TRENDS).contains("\"page\":\"1\""));
        }
    }
}
