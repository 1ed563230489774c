/*
 * Covers the live tab's room lists and LiveDetailActivity, using TestBackend for HTTP and
 * TestChatServer for the room's chat. enter signs in as Dan with token "tok" and opens room 8.
 * Later tests check the anchor header, the chat login and the messages, sending a chat line,
 * following and unfollowing the anchor, and how the back key works in full screen. When the room
 * request fails, the tests expect a follow tap to send nothing, on both LiveDetailActivity and the
 * older LiveDetailActivityBack. SHOW is the room reply shared by several tests.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchDetailActivityTest.texts;
import static com.minerel.android.activity.MatchListTest.calls;
import static com.minerel.android.activity.MatchListTest.j;
import static com.minerel.android.activity.MatchListTest.loaded;
import static com.minerel.android.activity.MatchListTest.text;
import static com.minerel.android.activity.VideoActivityTest.back;
import static com.minerel.android.activity.VideoActivityTest.backLeavesFullScreenFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import cn.jzvd.JzvdStd;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.TestChatServer;
import com.minerel.android.fragment.LiveFragment;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.UserLoginManager;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live tab's rooms, and a room: its anchor, following, and its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsTest {
    /**
     * The anchor is user 5 "Ann", with num 12 and hot 99, shown as the online count and
     * popularity; is_follow 0 makes the button start as "+关注".
     */
    static final String SHOW = j("{'user_id':'5','user_name':'Ann','live_name':'Derby','play_url':'http://www.videoshare.example/a.m3u8','num':12,'hot':99,'is_follow':0}");

    /** Room 8, entered by the member Dan. */
    static ActivityController<LiveDetailActivity> enter() {
        UserLoginManager user = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // "tok" is the token that later appears as "Bearer tok" in the follow calls.
        user.UserLoginSuccInit("13800000000", "pw", "tok");
        user.setUserName("Dan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("liveId", "8");
        // Returns the controller rather than the activity, so a caller can drive the rest of the
        // lifecycle, as the chat test does.
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
    }

    @Test
    public void liveTabListsFootballOrGameRoomsAndOpensOne() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/App/android_version_update", 200, "{}"); // no update dialog over the tab
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.ll_live).performClick();
            // The live tab's list exists only after the tab is shown, so the test waits for the
            // view before looking it up.
            TestBackend.await(() -> main.findViewById(R.id.recy_live) != null);
            RecyclerView rooms = main.findViewById(R.id.recy_live);
            TestBackend.await(() -> rooms.getChildCount() == 2);
            assertEquals(List.of("老王聊英超：利物浦vs埃弗顿", "阿杰解说中超"), texts(rooms, R.id.tv_title));
            // The first room's anchor line reads "主播老王" and its hot count reads "0".
            assertEquals("主播老王 0", text(rooms.getChildAt(0), R.id.tv_addr) + " " + text(rooms.getChildAt(0), R.id.tv_hot));
            // Room rows also use tv_title, so the tab heading is read from the LiveFragment's own
            // view.
            View tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveFragment).findFirst().get().getView();
            assertEquals("足球直播", text(tab, R.id.tv_title));

            main.findViewById(R.id.iv_game).performClick();
            // Switching to games sends a second index request, so two have been recorded in total.
            TestBackend.await(() -> calls(backend, "/app/Live/index").size() == 2);
            // Each entry is "type page": type 1 then type 2, both on page 1.
            assertEquals(List.of("1 1", "2 1"), calls(backend, "/app/Live/index", "type", "page"));
            TestBackend.await(() -> "游戏直播".equals(text(tab, R.id.tv_title)) && rooms.getChildCount() == 1);
            rooms.getChildAt(0).performClick();
            // A room tap starts LiveDetailActivity with the room's id, "3" for the single game
            // room.
            Intent room = shadowOf(main).getNextStartedActivity();
            assertEquals(LiveDetailActivity.class.getName() + " 3", room.getComponent().getClassName() + " " + room.getStringExtra("liveId"));
            loaded();
        }
    }

    @Test
    public void enteringARoomShowsItsAnchorJoinsItsChatAndSays() throws Exception {
        // Both servers are closed by try-with-resources when the test ends.
        try (TestBackend backend = new TestBackend(); TestChatServer chat = new TestChatServer()) {
            backend.reply("/app/Live/show", 200, SHOW);
            ActivityController<LiveDetailActivity> c = enter();
            LiveDetailActivity room = c.get();
            TestBackend.await(() -> "Ann".equals(text(room, R.id.tv_uname)));
            assertEquals("在线人数：12    人气：99 +关注", text(room, R.id.tv_counts) + " " + text(room, R.id.tv_focous));
            assertTrue(calls(backend, "/app/Live/show", "id").contains("8"));
            // Joining the chat sends exactly one message, the login.
            TestBackend.await(() -> chat.received.size() == 1);
            JSONObject login = new JSONObject(chat.received.get(0));
            // client_name is the name set on the user in enter.
            assertEquals("login 228 Dan", login.getString("type") + " " + login.getString("room_id") + " " + login.getString("client_name"));

            RecyclerView messages = room.findViewById(R.id.recy);
            // The login reply adds no message. The record lists Bo and then Cy, but the rows show
            // Cy first, so history is shown in reverse. The later "say" is appended after it,
            // which gives three rows.
            chat.send(j("{'type':'login'}"));
            chat.send(j("{'type':'record','chat_rs':[{'from_client_name':'Bo','content':'hi'},{'from_client_name':'Cy','content':'yo'}]}"));
            chat.send(j("{'type':'say','from_client_name':'Ed','content':'go'}"));
            // The adapter count reaches 3 before layout attaches the rows, so the test waits for
            // both before reading the texts.
            TestBackend.await(() -> messages.getAdapter().getItemCount() == 3);
            TestBackend.await(() -> messages.getChildCount() == 3);
            assertEquals(List.of("Cy：yo", "Bo：hi", "Ed：go"), texts(messages, R.id.tv_content));

            EditText input = room.findViewById(R.id.et_comment_live_detail);
            input.setText("好球");
            shadowOf(room).setCurrentFocus(input); // typing gives the box the focus
            room.findViewById(R.id.btn_send_comment).performClick();
            TestBackend.await(() -> chat.received.size() == 2);
            JSONObject say = new JSONObject(chat.received.get(1));
            // The content is sent emoji-encoded, so it is decoded before the comparison;
            // to_client_id "all" sends the line to the whole room.
            assertEquals("say all 好球", say.getString("type") + " " + say.getString("to_client_id") + " " + CommomUtils.emojiStrDecode(say.getString("content")));
            // The input box is cleared once the line has been sent.
            assertEquals("", input.getText().toString());
            // Pause, stop and destroy run before the try block closes the chat server.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void followingBeforeTheRoomHasLoadedDoesNothing() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // With a 500 reply no anchor is loaded, so there is no one to follow.
            backend.reply("/app/Live/show", 500, j("{'msg':'err'}"));
            LiveDetailActivity room = enter().get();
            TestBackend.await(() -> calls(backend, "/app/Live/show").size() == 1);
            loaded();
            room.findViewById(R.id.tv_focous).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The follow tap sends no request at all.
            assertEquals(0, calls(backend, "/app/Anchor/follow_anchor").size());
        }
    }

    @Test
    public void theBackKeyInFullScreenLeavesItAndKeepsTheRoomOpen() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Live/show", 200, SHOW);
            LiveDetailActivity room = enter().get();
            TestBackend.await(() -> "Ann".equals(text(room, R.id.tv_uname)));
            JzvdStd player = room.findViewById(R.id.videoplayer);
            // The first back press only leaves full screen, and the room stays open.
            backLeavesFullScreenFirst(room, player);
            back(room); // out of full screen the key leaves
            assertTrue(room.isFinishing());
        }
    }

    /** Room 8 on the older room screen, whose room request fails. */
    private static LiveDetailActivityBack enterOlder(TestBackend backend) throws Exception {
        // Same failed room request as in the newer screen's test, so no anchor is known.
        backend.reply("/app/Live/show", 500, j("{'msg':'err'}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivityBack.class).putExtra("liveId", "8");
        LiveDetailActivityBack room = Robolectric.buildActivity(LiveDetailActivityBack.class, intent).setup().get();
        TestBackend.await(() -> calls(backend, "/app/Live/show").size() == 1);
        // loaded runs after the recorded call, before the caller interacts with the room.
        loaded();
        return room;
    }

    @Test
    public void theOlderRoomScreenIgnoresAFollowBeforeItsRoomLoaded() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            LiveDetailActivityBack room = enterOlder(backend);
            room.findViewById(R.id.tv_focous).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, calls(backend, "/app/Anchor/follow_anchor").size());
        }
    }

    @Test
    public void theOlderRoomScreenTakesAnEmptyRecord() throws Exception {
        try (TestBackend backend = new TestBackend(); TestChatServer chat = new TestChatServer()) {
            LiveDetailActivityBack room = enterOlder(backend);
            TestBackend.await(() -> chat.received.size() == 1); // joined
            RecyclerView messages = room.findViewById(R.id.recy);
            chat.send(j("{'type':'record','chat_rs':[]}")); // a room nobody has said anything in yet
            chat.send(j("{'type':'say','from_client_name':'Ed','content':'go'}"));
            // The empty record adds nothing, so the single "say" gives exactly one message.
            TestBackend.await(() -> messages.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void followingTheAnchorAndUnfollowing() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            backend.reply("/app/Live/show", 200, SHOW).reply("/app/Anchor/follow_anchor", 200, j("{'msg':'关注成功'}"))
                    .reply("/app/Anchor/canfollow_anchor", 200, j("{'msg':'取消关注'}"));
            LiveDetailActivity room = enter().get();
            TestBackend.await(() -> "Ann".equals(text(room, R.id.tv_uname)));
            room.findViewById(R.id.tv_focous).performClick();
            // A successful follow flips the button to "已关注", and a second tap unfollows it.
            TestBackend.await(() -> "已关注".equals(text(room, R.id.tv_focous)));
            room.findViewById(R.id.tv_focous).performClick();
            TestBackend.await(() -> "+关注".equals(text(room, R.id.tv_focous)));
            // The last two calls are the follow and then the unfollow, each with the bearer token
            // and anchor_id "5" taken from SHOW's user_id.
            assertEquals(List.of("/app/Anchor/follow_anchor Bearer tok " + j("{'anchor_id':'5'}"), "/app/Anchor/canfollow_anchor Bearer tok " + j("{'anchor_id':'5'}")),
                    backend.calls.subList(backend.calls.size() - 2, backend.calls.size()));
        }
    }
}
