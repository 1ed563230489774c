/*
 * Opens a match's page with the extras the match list passes and checks each tab against replies
 * queued on TestBackend, or against a scripted TestChatServer for the chat tab. Replies for one
 * path come back in the order queued, so the live tests get their first reply on opening and later
 * ones on the five-second poll. The analysis test that opens the page twice gets one reply per
 * opening. texts and tab are helpers the live-room tests also use; texts reads only laid-out rows,
 * so what it returns depends on the screen height fixed by the class's config.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchListTest.DAY1;
import static com.minerel.android.activity.MatchListTest.j;
import static com.minerel.android.activity.MatchListTest.loaded;
import static com.minerel.android.activity.MatchListTest.match;
import static com.minerel.android.activity.MatchListTest.page;
import static com.minerel.android.activity.MatchListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.TestChatServer;
import com.minerel.android.fragment.ChatRoomFragment;
import com.minerel.android.fragment.MatchConditionFragment;
import com.minerel.android.fragment.MatchDataFragment;
import com.minerel.android.fragment.MatchTeamFragment;
import com.minerel.android.fragment.MatchTeamInfoFragment;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.UserLoginManager;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A match's page: header and player, live events, lineups, analysis with its poll, and its chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MatchDetailActivityTest {
    /**
     * Collects one view's text from each row the RecyclerView has laid out, in screen order; rows
     * outside the screen are not counted.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    static View tab(ActivityController<MatchDetailActivity> c, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type, or null if the pager has not made
        // it yet, so tests switch pages before asking for a tab beyond its neighbours.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** The match page as the match list opens it, for match 305 (teams 11 and 12) in the given state. */
    static ActivityController<MatchDetailActivity> open(String status) {
        // Match 305 with teams 11 and 12 and a 1-0 score; only the status differs between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("cid", "305").putExtra("score", "1-0")
                .putExtra("teamId1", "11").putExtra("teamId2", "12").putExtra("team1_name", "A305").putExtra("team2_name", "B305")
                .putExtra("team1_img", "http://image.matchday.example/1.png").putExtra("team2_img", "http://image.matchday.example/2.png")
                .putExtra("status", status).putExtra("contestTypeName", "英超");
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup();
    }

    @Test
    public void aMatchOpensFromTheListWithItsHeaderLiveEventsAndLineups() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // The first live reply has one event and the second has two, so the list grows only if
            // the page polls again.
            backend.reply("/app/Contest/list", 200, page(match(305, DAY1, "3", "1-0")))
                    .reply("/app/Contest/show", 200, j("{'contests':{'team1_name':'A305','team2_name':'B305','begin_time':" + DAY1 + ",'play_url':'http://www.videoshare.example/l.m3u8'},"
                            + "'team1_lineup':[{'name':'P1','position':'前锋','number':'9'}],'team2_lineup':[{'name':'Q1','position':'后卫'},{'name':'Q2','position':'守门员'}]}"))
                    .reply("/app/Contest/live/305", 200, j("{'statusid':3,'tlive':[{'data':'开球'}],'stat':[{'desc':'控球率','home':60,'away':40}]}"))
                    .reply("/app/Contest/live/305", 200, j("{'statusid':8,'tlive':[{'data':'开球'},{'data':'进球'}],'stat':[{'desc':'控球率','home':55,'away':45}]}"));
            Intent day = new Intent(RuntimeEnvironment.getApplication(), ChooseMatchDetailActivity.class).putExtra("cid", "7").putExtra("begin_time", "2023-11-15");
            ChooseMatchDetailActivity list = Robolectric.buildActivity(ChooseMatchDetailActivity.class, day).setup().get();
            RecyclerView rows = list.findViewById(R.id.recy_match);
            // The day's list shows two rows, and the second one is the match that gets clicked.
            TestBackend.await(() -> rows.getChildCount() == 2);
            rows.getChildAt(1).performClick();
            // The intent the list started is fed straight into a new controller, so the page opens
            // with the list's extras.
            ActivityController<MatchDetailActivity> c = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            MatchDetailActivity a = c.get();
            // The title joins the two team names, the 1-0 extra is split into two scores, and
            // status 3 shows its label.
            assertEquals("A305 VS B305 1:0 中场", text(a, R.id.tv_title) + " " + text(a, R.id.tv_team1_score) + ":" + text(a, R.id.tv_team2_score) + " " + text(a, R.id.tv_live_status));
            // The watch button appears only after the show reply, which carries a play URL.
            TestBackend.await(() -> a.findViewById(R.id.ll_start_match).getVisibility() == View.VISIBLE);
            // The time line ends with two spaces and the league name from the extras.
            assertTrue(text(a, R.id.tv_show_time).endsWith("  英超"));
            a.findViewById(R.id.ll_start_match).performClick(); // watch: the player takes the score's place
            assertEquals(View.VISIBLE + " " + View.GONE, a.findViewById(R.id.videoplayer).getVisibility() + " " + a.findViewById(R.id.rl_bg_root).getVisibility());
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            // The close button brings the score background back.
            a.findViewById(R.id.tv_out_play).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bg_root).getVisibility());

            RecyclerView events = tab(c, MatchConditionFragment.class).findViewById(R.id.recy_match_condition);
            TestBackend.await(() -> events.getChildCount() == 1);
            // The second live reply is in play, so the page polls again after five seconds and now
            // has two events.
            TestBackend.await(() -> events.getChildCount() == 2); // polled every 5 s while in play
            // Events show newest first: the reply's last item tops the list.
            assertEquals(List.of("进球", "开球"), texts(events, R.id.tv_desc));
            // The stat row shows the home share of the latest reply, 55, as a percentage.
            assertEquals(List.of("55%"), texts(tab(c, MatchConditionFragment.class).findViewById(R.id.recy_match_second), R.id.tv_left_count));

            ViewPager pager = a.findViewById(R.id.viewpage_act_match);
            pager.setCurrentItem(2);
            WebView web = tab(c, MatchTeamFragment.class).findViewById(R.id.webview);
            // The lineup tab loads a web page whose address carries id 305 and status 3 as query
            // parameters.
            assertEquals("https://app.host.example/api/Html/match_lineup?id=305&status=3", shadowOf(web).getLastLoadedUrl());
            pager.setCurrentItem(3);
            View lineups = tab(c, MatchTeamInfoFragment.class);
            RecyclerView players = lineups.findViewById(R.id.recy);
            // The left team's lineup, one player, shows first.
            TestBackend.await(() -> players.getChildCount() == 1);
            assertEquals(List.of("P1"), texts(players, R.id.tv_user_name));
            lineups.findViewById(R.id.rb_right_team).performClick();
            // The switch redraws on the main looper, so its queue is run before the rows are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("Q1", "Q2"), texts(players, R.id.tv_user_name));
            // The right-hand radio button is labelled with the second team's name.
            assertEquals("B305", text(lineups, R.id.rb_right_team));
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void analysisShowsInjuriesGoalTimesAndThePollAndTakesAVote() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // Signing in makes the vote request carry Bearer tok, which the call lookup below
            // matches.
            UserLoginManager.getInstance(RuntimeEnvironment.getApplication()).UserLoginSuccInit("13800000000", "pw", "tok");
            // Six buckets whose first numbers add up to 10: 1 + 3 + 3 + 0 + 2 + 1.
            String scored = "{'scored':[[1,10,0,15],[3,30,16,30],[3,30,31,45],[0,0,46,60],[2,20,61,75],[1,10,76,90]]}";
            backend.reply("/app/Contest/contest_analysis/305", 200, j("{'goal_distribution':{'home':{'home':" + scored + "},'away':{'away':" + scored + "}},"
                            + "'injury':{'home':[{'name':'Kane','reason':'膝伤'}],'away':[]},"
                            + "'history':{'vs':[{'1':'英超','3':'1672574400','5':['A305',0,2,1],'6':['B305',0,1,0]}],'home':[],'away':[]}}"))
                    .reply("/app/Support/get_support_info", 200, j("{'team1_sup':2,'team2_sup':1,'ping_sup':0,'total':3,'sftp':''}"))
                    .reply("/app/Support/get_support_info", 200, j("{'team1_sup':3,'team2_sup':1,'ping_sup':0,'total':4,'sftp':'11'}"))
                    .reply("/app/Support/support", 200, j("{'msg':'支持成功'}"));
            ActivityController<MatchDetailActivity> c = open("3");
            ViewPager pager = c.get().findViewById(R.id.viewpage_act_match);
            pager.setCurrentItem(3); // swiping past the lineups loads the analysis beside them
            View data = tab(c, MatchDataFragment.class);
            // The home total shows the 10 summed from the buckets.
            TestBackend.await(() -> "10".equals(text(data, R.id.tv_team_score_count)));
            TestBackend.await(() -> "猜胜负（3人参与）".equals(text(data, R.id.tv_guess_total)));
            // team1_sup 2 of total 3 shows as 66%: 2 × 100 / 3 is 66.67, so the share is cut off,
            // not rounded.
            assertEquals("66%", text(data, R.id.tv_win_count));
            pager.setCurrentItem(4);
            // Moving to item 4 lets the analysis finish laying out before its injury list is read.
            RecyclerView injured = data.findViewById(R.id.lv_team1);
            TestBackend.await(() -> injured.getChildCount() == 1);
            assertEquals("Kane 膝伤", text(injured.getChildAt(0), R.id.tv_u_name) + " " + text(injured.getChildAt(0), R.id.tv_desc));
            assertEquals(List.of("英超"), texts(data.findViewById(R.id.recy_history_first), R.id.tv_match_name));

            // Voting for the left side sends team 11, the first team.
            data.findViewById(R.id.ll_left_like).performClick();
            // The label changes after the vote succeeds and the next support info reply comes in.
            TestBackend.await(() -> "已支持".equals(text(data, R.id.tv_like_left)));
            assertEquals("支持成功", ShadowToast.getTextOfLatestToast());
            String vote = backend.calls.stream().filter(s -> s.startsWith("/app/Support/support Bearer tok ")).findFirst().get();
            // The recorded call is path, header and then the JSON body, so parsing starts at the
            // first brace.
            JSONObject body = new JSONObject(vote.substring(vote.indexOf('{')));
            // The vote names the match, the first team and supports_state 0.
            assertEquals("305 11 0", body.getString("contest_id") + " " + body.getString("team_id") + " " + body.getString("supports_state"));
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void liveEventsStayWhenAPollFailsAndAfterTheMatchEnds() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String live = "/app/Contest/live/305";
            // Three live replies in turn: in play with one event, a server error, then a finished
            // match with two events.
            backend.reply(live, 200, j("{'statusid':2,'tlive':[{'data':'开球'}],'stat':[{'desc':'控球率','home':60,'away':40}]}"))
                    .reply(live, 500, j("{'code':'500','msg':'busy'}"))
                    .reply(live, 200, j("{'statusid':8,'tlive':[{'data':'开球'},{'data':'进球'}],'stat':[{'desc':'控球率','home':55,'away':45}]}"));
            ActivityController<MatchDetailActivity> c = open("2");
            RecyclerView events = tab(c, MatchConditionFragment.class).findViewById(R.id.recy_match_condition);
            TestBackend.await(() -> events.getChildCount() == 1);
            // The second call is the failed poll, five seconds after opening.
            TestBackend.await(() -> backend.calls.stream().filter(s -> s.startsWith(live + " ")).count() == 2); // the poll 5 s on fails
            shadowOf(Looper.getMainLooper()).idle();
            // A failed poll leaves the one event in place instead of clearing the list.
            assertEquals(1, events.getAdapter().getItemCount());
            TestBackend.await(() -> events.getChildCount() == 2); // the next poll: the match has ended
            // Waits longer than the five-second poll interval, so a fourth call would have come if
            // polling had gone on.
            Thread.sleep(5500); // a tick that polls no more
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, events.getAdapter().getItemCount());
            assertEquals(List.of("进球", "开球"), texts(events, R.id.tv_desc));
            // Exactly three calls: once the match has ended, the page stops polling.
            assertEquals(3, backend.calls.stream().filter(s -> s.startsWith(live + " ")).count());
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void analysisWithFewGoalBucketsOrNoInjuryFieldStillShows() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            String analysis = "/app/Contest/contest_analysis/305";
            String six = "{'scored':[[1,10,0,15],[3,30,16,30],[3,30,31,45],[0,0,46,60],[2,20,61,75],[1,10,76,90]]}";
            String history = "'history':{'vs':[{'1':'英超','3':'1672574400','5':['A305',0,2,1],'6':['B305',0,1,0]}],'home':[],'away':[]}";
            // The first reply gives the home side a single bucket, 2 goals; the away side has the
            // six buckets that add up to 10.
            backend.reply(analysis, 200, j("{'goal_distribution':{'home':{'home':{'scored':[[2,100,0,15]]}},'away':{'away':" + six + "}},"
                            + "'injury':{'home':[{'name':'Kane','reason':'膝伤'}],'away':[]}," + history + "}"))
                    .reply(analysis, 200, j("{'goal_distribution':{'home':{'home':" + six + "},'away':{'away':" + six + "}}," + history + "}"));
            ActivityController<MatchDetailActivity> c = open("3");
            ((ViewPager) c.get().findViewById(R.id.viewpage_act_match)).setCurrentItem(4); // one bucket for the home side
            View data = tab(c, MatchDataFragment.class);
            RecyclerView injured = data.findViewById(R.id.lv_team1);
            TestBackend.await(() -> injured.getChildCount() == 1);
            // The home total is 2 from its one bucket and the away total 10, with the injury shown
            // under them.
            assertEquals("2 10 Kane 膝伤", text(data, R.id.tv_team_score_count) + " " + text(data, R.id.tv_team2_score) + " "
                    + text(injured.getChildAt(0), R.id.tv_u_name) + " " + text(injured.getChildAt(0), R.id.tv_desc));
            assertEquals(List.of("英超"), texts(data.findViewById(R.id.recy_history_first), R.id.tv_match_name));
            loaded();
            c.pause().stop().destroy();

            // Reopening takes the next queued analysis reply.
            c = open("3");
            ((ViewPager) c.get().findViewById(R.id.viewpage_act_match)).setCurrentItem(4); // no injury field
            View next = tab(c, MatchDataFragment.class);
            RecyclerView none = next.findViewById(R.id.lv_team1);
            TestBackend.await(() -> none.getChildCount() == 1);
            // With six buckets on each side, both totals are 10.
            assertEquals("10 10", text(next, R.id.tv_team_score_count) + " " + text(next, R.id.tv_team2_score));
            // The one row is a different layout with no name view, shown when there are no
            // injuries.
            assertNull(none.getChildAt(0).findViewById(R.id.tv_u_name)); // the row that says there are none
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void matchChatJoinsItsRoomShowsHistoryAndSays() throws Exception {
        try (TestBackend backend = new TestBackend(); TestChatServer chat = new TestChatServer()) {
            UserLoginManager user = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());
            user.UserLoginSuccInit("13800000000", "pw", "tok");
            user.setUserName("Dan");
            ActivityController<MatchDetailActivity> c = open("3");
            ((ViewPager) c.get().findViewById(R.id.viewpage_act_match)).setCurrentItem(1);
            // The chat tab joins as soon as it is shown; its first message to the server is the
            // login.
            TestBackend.await(() -> chat.received.size() == 1);
            JSONObject login = new JSONObject(chat.received.get(0));
            // The room id for match 305 is 11305, and the client name is the user name set above.
            assertEquals("login 11305 Dan", login.getString("type") + " " + login.getString("room_id") + " " + login.getString("client_name"));

            View room = tab(c, ChatRoomFragment.class);
            RecyclerView messages = room.findViewById(R.id.recy);
            chat.send(j("{'type':'login'}"));
            // The record lists two messages, which the app shows in reverse: the record's last
            // comes first.
            chat.send(j("{'type':'record','chat_rs':[{'from_client_name':'Bo','content':'hi'},{'from_client_name':'Cy','content':'yo'}]}"));
            // A say after the record is added below it.
            chat.send(j("{'type':'say','from_client_name':'Ed','content':'go'}"));
            TestBackend.await(() -> messages.getAdapter().getItemCount() == 3);
            messages.getAdapter().notifyDataSetChanged(); // the app redraws from the socket's thread, which Android refuses
            TestBackend.await(() -> messages.getChildCount() == 3);
            // The record's two messages come reversed, then the live message follows.
            assertEquals(List.of("Cy：yo", "Bo：hi", "Ed：go"), texts(messages, R.id.tv_content));

            EditText input = room.findViewById(R.id.et_comment);
            input.setText("加油");
            room.findViewById(R.id.btn_post_comment).performClick();
            TestBackend.await(() -> chat.received.size() == 2);
            JSONObject say = new JSONObject(chat.received.get(1));
            // The app sends the text to all, emoji-encoded, so it is decoded before comparing.
            assertEquals("say all 加油", say.getString("type") + " " + say.getString("to_client_id") + " " + CommomUtils.emojiStrDecode(say.getString("content")));
            // A message that was sent leaves the box empty for the next one.
            assertEquals("", input.getText().toString());
            loaded();
            c.pause().stop().destroy();
        }
    }
}
