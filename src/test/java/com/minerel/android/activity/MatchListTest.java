/*
 * Robolectric tests that drive the match tab of MainActivity, the three-level competition chooser
 * with its date picker, the paged day list and the add-to-schedule screen against a TestBackend.
 * The tests chain reply() calls to queue canned responses per path, and they rely on successive
 * requests to one path getting those responses in the queued order. The static helpers read the
 * shown rows, pull named fields out of recorded request bodies, set the wheels of picker dialogs
 * and replay finger drags. MatchStandInTest reuses these helpers. The tall screen qualifier lets
 * every row in these tests be laid out, which rows() depends on.
 */
package com.minerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.events.UpdateAddMatchSuccessEvent;
import com.minerel.android.util.UserLoginManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The match tab, the competition/date filter, the filtered list paged, and adding a match to the schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MatchListTest {
    /**
     * These endpoint paths serve two purposes: queuing replies, and filtering the recorded
     * requests in calls().
     */
    static final String LIST = "/app/Contest/list", TYPES = "/app/ContestType/getlist";
    static final long DAY1 = 1700049600L, DAY2 = DAY1 + 86400; // noons of 2023-11-15 and -16 (UTC)
    /**
     * LEVELS is the chooser's first reply. It holds two top levels, and each carries its first
     * second level under 'two' and its first third level under 'three'. The chooser opens on the
     * first of each, "欧洲 英格兰 英超".
     */
    static final String LEVELS = j("{'data':[{'id':1,'type_name':'欧洲','two':[{'id':11,'type_name':'英格兰'}],'three':[{'cid':'101','type_name':'英超'}]},"
            + "{'id':2,'type_name':'亚洲','two':[{'id':21,'type_name':'日本'}],'three':[{'cid':'201','type_name':'J联赛'}]}]}");

    /** JSON written with single quotes. */
    static String j(String json) {
        // Swapping every single quote for a double quote lets JSON literals sit in Java strings
        // without escapes. As a result, no value written this way can contain an apostrophe.
        return json.replace('\'', '"');
    }

    static String page(String... matches) {
        // With no arguments this gives {"data":[]}. The tests use that empty page to stand for a
        // page past the last one.
        return "{\"data\":[" + String.join(",", matches) + "]}";
    }

    static String match(int id, long time, String state, String score) {
        // Team names are A<id> and B<id>, so a row can be told apart by its team1 name. score1
        // carries the whole score, e.g. "2-1", and the screens split it into two sides. An empty
        // score appears as 0-0.
        return j("{'id':" + id + ",'team1':'11','team2':'12','team1_name':'A" + id + "','team2_name':'B" + id + "','team1_img':'http://image.matchday.example/1.png',"
                + "'team2_img':'http://image.matchday.example/2.png','contest_type_name':'英超','begin_time':" + time + ",'contest_state':'" + state + "','score1':'" + score + "'}");
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // If the id is missing, or the view is not a TextView, this throws rather than returning
        // empty text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row shown: "yyyy-MM-dd" for a day header, else "team1 state score". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only children that are currently laid out are counted. Rows scrolled off screen are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_head_name) != null) {
                // The first ten characters keep only the yyyy-MM-dd date of the header.
                rows.add(text(row, R.id.tv_head_name).substring(0, 10));
                continue;
            }
            // A match row shows its state in either tv_live_now or tv_luxiang, so the state label
            // is read from whichever is visible. Example: match 2 in state "2" with score "2-1"
            // reads "A2 上半场 2-1".
            int tag = row.findViewById(R.id.tv_live_now).getVisibility() == View.VISIBLE ? R.id.tv_live_now : R.id.tv_luxiang;
            rows.add(text(row, R.id.tv_team1_name) + " " + text(row, tag) + " " + text(row, R.id.tv_team1_score) + "-" + text(row, R.id.tv_team2_score));
        }
        return rows;
    }

    /** The given fields of each JSON body sent to path, e.g. "7 1" for cid, page. */
    static List<String> calls(TestBackend backend, String path, String... keys) {
        List<String> calls = new ArrayList<>();
        // The lock guards the iteration against requests that are recorded while the list is being
        // read.
        synchronized (backend.calls) {
            for (String c : backend.calls) {
                // Entries start with the path and a space, and the JSON body begins at the first
                // '{'. The trailing space stops a longer path that shares the prefix from
                // matching.
                if (!c.startsWith(path + " ")) continue;
                StringBuilder b = new StringBuilder();
                try {
                    JSONObject body = new JSONObject(c.substring(c.indexOf('{')));
                    // optString yields "" for a missing key. With no keys, each request gives "",
                    // so calls(backend, LIST).size() counts requests.
                    for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(body.optString(k));
                } catch (Exception e) {
                    // A body that is not JSON fails the test, with the raw entry as the message.
                    throw new AssertionError(c, e);
                }
                calls.add(b.toString());
            }
        }
        return calls;
    }

    /** Sets the wheels of the open picker and taps its submit button. */
    static void pick(int... values) {
        // Views are gathered depth-first, so the number pickers take values in layout order, e.g.
        // year, month, day for pick(2023, 11, 15). Passing fewer values than there are wheels
        // throws ArrayIndexOutOfBoundsException.
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int w = 0;
        for (View v : views) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(values[w++]);
        for (View v : views) if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) v.performClick();
        // Idling the main looper lets the submit handlers and any view updates run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Waits for the loading dialog to close (a test must not leave the shared one open). */
    static void loaded() throws InterruptedException {
        // This passes if no dialog was ever shown. Only the most recent dialog is checked.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger dragging up over the refresh layout, past the end of its list: loads the next page. */
    static void dragUp(View v) {
        // The finger goes down at y=300, makes five moves of 50 px upward 10 ms apart to y=50, and
        // lifts at t+60. That is a 250 px upward drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 300 - 50 * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /**
     * Three matches arrive out of order and are grouped under ascending days. DAY1 gets a header
     * and matches 2 and 3; DAY2 gets a header and match 1.
     */
    @Test
    public void matchTabListsEachCompetitionsMatchesUnderTheirDays() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/App/android_version_update", 200, "{}") // no update dialog over the tab
                    .reply("/app/Contest/get_fixed_macth_list", 200, j("[{'cid':'7','type_name':'英超'},{'cid':'9','type_name':'西甲'}]"))
                    .reply(LIST, 200, page(match(1, DAY2, "1", ""), match(2, DAY1, "2", "2-1"), match(3, DAY1, "8", "0-3")));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ll_match).performClick();
            TestBackend.await(() -> activity.findViewById(R.id.recy_match) != null);
            RecyclerView list = activity.findViewById(R.id.recy_match);
            // Five children means two day headers plus three matches. Match 1, in state "1" with
            // an empty score, shows 0-0.
            TestBackend.await(() -> list.getChildCount() == 5);
            assertEquals(List.of("2023-11-15", "A2 上半场 2-1", "A3 已完赛 0-3", "2023-11-16", "A1 未开赛 0-0"), rows(list));
            // the first page is asked for once per competition, as the pager is rebuilt for each
            assertEquals(Set.of("7 1"), new TreeSet<>(calls(backend, LIST, "cid", "page")));
            ((ViewPager) activity.findViewById(R.id.match_viewpage)).setCurrentItem(1);
            // Moving the pager to the second competition sends its own first-page request, with
            // cid 9.
            TestBackend.await(() -> calls(backend, LIST, "cid", "page").contains("9 1"));
            loaded();
        }
    }

    /**
     * The queue gives page 1, then a 500 for page 2, then a good page 2. A failure must not
     * advance the page counter.
     */
    @Test
    public void aFailedLoadMoreOnTheMatchTabAsksForThatPageAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/App/android_version_update", 200, "{}")
                    .reply("/app/Contest/get_fixed_macth_list", 200, j("[{'cid':'7','type_name':'英超'}]"))
                    .reply(LIST, 200, page(match(1, DAY1, "8", "1-0"))).reply(LIST, 500, j("{'code':'500','msg':'busy'}"))
                    .reply(LIST, 200, page(match(2, DAY2, "1", "")));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ll_match).performClick();
            TestBackend.await(() -> activity.findViewById(R.id.recy_match) != null);
            RecyclerView list = activity.findViewById(R.id.recy_match);
            TestBackend.await(() -> list.getChildCount() == 2);
            loaded();
            dragUp((View) list.getParent()); // page 2 fails
            // With no keys, calls() just counts the requests sent to LIST. Two means the failed
            // page-2 request has gone out.
            TestBackend.await(() -> calls(backend, LIST).size() == 2);
            loaded();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer slides back
            dragUp((View) list.getParent());
            TestBackend.await(() -> list.getChildCount() == 4);
            assertEquals(List.of("2023-11-15", "A1 已完赛 1-0", "2023-11-16", "A2 未开赛 0-0"), rows(list));
            // Page 2 is asked for twice, once for the failure and once for the retry.
            assertEquals(List.of("7 1", "7 2", "7 2"), calls(backend, LIST, "cid", "page"));
            loaded();
        }
    }

    /**
     * "2 - 1" appears as 2-1. The one-sided "1-" appears as 0-0 on both sides.
     */
    @Test
    public void scoresWithSpacesOrAnEmptySideShowAsNumbersOrNought() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(LIST, 200, page(match(1, DAY1, "2", "2 - 1"), match(2, DAY1, "4", "1-")));
            Intent day = new Intent(RuntimeEnvironment.getApplication(), ChooseMatchDetailActivity.class).putExtra("cid", "7").putExtra("begin_time", "2023-11-15");
            RecyclerView list = Robolectric.buildActivity(ChooseMatchDetailActivity.class, day).setup().get().findViewById(R.id.recy_match);
            // Both matches fall on DAY1, which gives one header plus two rows.
            TestBackend.await(() -> list.getChildCount() == 3);
            assertEquals(List.of("2023-11-15", "A1 上半场 2-1", "A2 下半场 0-0"), rows(list));
            loaded();
        }
    }

    /**
     * Three chooser replies are queued. The first is the opening levels, the second the countries
     * after Asia is picked, and the third the competitions after Korea is picked.
     */
    @Test
    public void filterPicksACompetitionAndADayThenListsItsMatchesPageByPage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TYPES, 200, LEVELS).reply(TYPES, 200, j("{'data':[{'id':21,'type_name':'日本','three':[{'cid':'201','type_name':'J联赛'}]},"
                    + "{'id':22,'type_name':'韩国','three':[{'cid':'221','type_name':'K联赛'}]}]}"))
                    .reply(TYPES, 200, j("{'data':[{'cid':'221','type_name':'K联赛'},{'cid':'222','type_name':'K2联赛'}]}"));
            ChooseMatchActivity choose = Robolectric.buildActivity(ChooseMatchActivity.class).setup().get();
            TestBackend.await(() -> "欧洲 英格兰 英超".equals(text(choose, R.id.tv_chose_zhou) + " " + text(choose, R.id.tv_chose_Guo) + " " + text(choose, R.id.tv_chose_group3)));
            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(1);
            // The third level switches to J联赛 straight away, using the 'three' data already held
            // in LEVELS.
            assertEquals("J联赛", text(choose, R.id.tv_chose_group3));
            loaded();
            choose.findViewById(R.id.tv_chose_Guo).performClick();
            pick(1);
            loaded();
            choose.findViewById(R.id.tv_chose_group3).performClick();
            pick(1);
            choose.findViewById(R.id.tv_chose_time).performClick();
            pick(2023, 11, 15);
            // parent_id is 0 for the opening request. After that it is the id of the entry just
            // picked: 2 for Asia, then 22 for Korea.
            assertEquals(List.of("0", "2", "22"), calls(backend, TYPES, "parent_id"));
            choose.findViewById(R.id.btn_commit).performClick();
            Intent next = shadowOf(choose).getNextStartedActivity();
            // The commit passes the third level's cid, the picked day as yyyy-MM-dd, and the third
            // level's name, so index 1 gives 222 and K2联赛.
            assertEquals(ChooseMatchDetailActivity.class.getName() + " 222 2023-11-15 K2联赛", next.getComponent().getClassName() + " "
                    + next.getStringExtra("cid") + " " + next.getStringExtra("begin_time") + " " + next.getStringExtra("threeMatchName"));

            // Page 1 holds a DAY2 match and page 2 a DAY1 match. Page 3 is empty.
            backend.reply(LIST, 200, page(match(1, DAY2, "4", "1-1"))).reply(LIST, 200, page(match(2, DAY1, "8", "3-0"))).reply(LIST, 200, page());
            ChooseMatchDetailActivity detail = Robolectric.buildActivity(ChooseMatchDetailActivity.class, next).setup().get();
            RecyclerView list = detail.findViewById(R.id.recy_match);
            TestBackend.await(() -> list.getChildCount() == 2);
            assertEquals("K2联赛", text(detail, R.id.tv_title));
            dragUp(detail.findViewById(R.id.refreshlayout));
            TestBackend.await(() -> list.getChildCount() == 4);
            // The DAY1 match from page 2 is placed above the DAY2 match from page 1. This shows
            // rows are ordered by day across pages, not by arrival.
            assertEquals(List.of("2023-11-15", "A2 已完赛 3-0", "2023-11-16", "A1 下半场 1-1"), rows(list));
            dragUp(detail.findViewById(R.id.refreshlayout)); // past the last page: the rows stay
            TestBackend.await(() -> calls(backend, LIST).size() == 3);
            // The pause and idle let the empty page's handling reach the main thread before the
            // child count is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, list.getChildCount());
            // Every page request carries the cid, the page number and the chosen day.
            assertEquals(List.of("222 1 2023-11-15", "222 2 2023-11-15", "222 3 2023-11-15"), calls(backend, LIST, "cid", "page", "begin_time"));
        }
    }

    @Test
    public void resetLocksTheLowerPickersAndTheCommitUntilATopLevelIsPickedAgain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TYPES, 200, LEVELS);
            // The personal_moment_intent extra changes where the commit leads.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMatchActivity.class).putExtra("personal_moment_intent", "x");
            ChooseMatchActivity choose = Robolectric.buildActivity(ChooseMatchActivity.class, intent).setup().get();
            TestBackend.await(() -> "英超".equals(text(choose, R.id.tv_chose_group3)));
            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(0);
            loaded();
            choose.findViewById(R.id.tv_right).performClick();
            // Reset clears the third level back to the 请选择 prompt.
            assertEquals("请选择", text(choose, R.id.tv_chose_group3));
            choose.findViewById(R.id.btn_commit).performClick();
            assertEquals("未选中赛事", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(choose).getNextStartedActivity());
            // The current dialog is kept so the test can show that tapping the second level opens
            // no new picker and only toasts.
            Object picker = ShadowDialog.getLatestDialog();
            choose.findViewById(R.id.tv_chose_Guo).performClick();
            assertEquals("请先选择洲际赛事", ShadowToast.getTextOfLatestToast());
            assertSame(picker, ShadowDialog.getLatestDialog());

            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(0);
            choose.findViewById(R.id.btn_commit).performClick(); // started from a moment: the choice goes to the add screen
            Intent next = shadowOf(choose).getNextStartedActivity();
            // Europe's first third level in LEVELS has cid 101.
            assertEquals(AddMatchActivity.class.getName() + " 101", next.getComponent().getClassName() + " " + next.getStringExtra("cid"));
        }
    }

    /**
     * Counts UpdateAddMatchSuccessEvent posts received while this instance is registered. JUnit
     * makes a fresh instance for each test, so the count starts at 0.
     */
    private int added;

    @Subscribe
    public void on(UpdateAddMatchSuccessEvent event) {
        added++;
    }

    @Test
    public void addingADaysMatchToTheScheduleMarksItsRow() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Signing in puts the token into the store request, which is checked as "Bearer tok"
            // below.
            UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "tok");
            backend.reply(LIST, 200, page(match(1, DAY1, "1", ""), match(2, DAY1, "2", "2-1"))).reply("/app/Anchor/live_contest_store", 200, j("{'msg':'添加成功'}"));
            EventBus.getDefault().register(this);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMatchActivity.class).putExtra("cid", "101").putExtra("begin_time", "2023-11-15");
            RecyclerView rows = Robolectric.buildActivity(AddMatchActivity.class, intent).setup().get().findViewById(R.id.recy_match);
            TestBackend.await(() -> rows.getChildCount() == 2);
            // This screen shows the score with spaces around the dash, unlike the match lists.
            assertEquals("2 - 1", text(rows.getChildAt(1), R.id.tv_match_score));
            rows.getChildAt(1).findViewById(R.id.tv_add_match).performClick();
            TestBackend.await(() -> "已添加".equals(text(rows.getChildAt(1), R.id.tv_add_match)));
            // The default EventBus is process-wide. Unregistering here keeps later tests' events
            // out of this instance.
            EventBus.getDefault().unregister(this);
            assertFalse(rows.getChildAt(1).findViewById(R.id.tv_add_match).isEnabled());
            // The untapped row still offers "+ 添加", the toast repeats the server's msg, and
            // exactly one success event was posted.
            assertEquals("+ 添加 添加成功 1", text(rows.getChildAt(0), R.id.tv_add_match) + " " + ShadowToast.getTextOfLatestToast() + " " + added);
            // The store request sends the match id as the string '2' under contest_id.
            assertTrue(backend.calls.contains("/app/Anchor/live_contest_store Bearer tok " + j("{'contest_id':'2'}")));
        }
    }

    /**
     * Four chooser replies are queued: the opening levels, Europe's countries, Spain's
     * competitions, and Asia's countries.
     */
    @Test
    public void anotherTopLevelOffersItsOwnThirdLevels() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply(TYPES, 200, LEVELS)
                    .reply(TYPES, 200, j("{'data':[{'id':11,'type_name':'英格兰','three':[{'cid':'101','type_name':'英超'}]},"
                            + "{'id':12,'type_name':'西班牙','three':[{'cid':'121','type_name':'西甲'}]}]}"))
                    .reply(TYPES, 200, j("{'data':[{'cid':'121','type_name':'西甲'},{'cid':'122','type_name':'西乙'}]}"))
                    .reply(TYPES, 200, j("{'data':[{'id':21,'type_name':'日本','three':[{'cid':'201','type_name':'J联赛'}]}]}"));
            ChooseMatchActivity choose = Robolectric.buildActivity(ChooseMatchActivity.class).setup().get();
            TestBackend.await(() -> "英超".equals(text(choose, R.id.tv_chose_group3)));
            choose.findViewById(R.id.tv_chose_zhou).performClick();
            pick(0);
            loaded();
            choose.findViewById(R.id.tv_chose_Guo).performClick();
            pick(1);
            loaded();
            choose.findViewById(R.id.tv_chose_zhou).performClick(); // Asia: its first country's competitions
            pick(1);
            loaded();
            choose.findViewById(R.id.tv_chose_group3).performClick();
            pick(0);
            choose.findViewById(R.id.btn_commit).performClick();
            Intent next = shadowOf(choose).getNextStartedActivity();
            // After switching to Asia, the third level comes from Asia's first country and not
            // from the Spanish list that was shown before.
            assertEquals("亚洲 日本 J联赛 201", text(choose, R.id.tv_chose_zhou) + " " + text(choose, R.id.tv_chose_Guo) + " "
                    + next.getStringExtra("threeMatchName") + " " + next.getStringExtra("cid"));
        }
    }

    /**
     * The queue gives page 1, a 500 for page 2, a good page 2, an empty body for a refreshed page
     * 1, and then a good page 1.
     */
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
            // Pulling down refreshes from page 1. The empty body must leave the list able to be
            // pulled again.
            CommentListActivityTest.dragDown(refresh); // an empty reply
            TestBackend.await(() -> calls(backend, LIST).size() == 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            CommentListActivityTest.dragDown(refresh);
            // The refresh replaces the list with the new page 1, leaving one header and match 3.
            TestBackend.await(() -> list.getChildCount() == 2 && rows(list).contains("A3 未开赛 0-0"));
            // Neither failure moves the page counter. The retries ask for the same page again, 2
            // and then 1.
            assertEquals(List.of("1", "2", "2", "1", "1"), calls(backend, LIST, "page"));
        }
    }
}
