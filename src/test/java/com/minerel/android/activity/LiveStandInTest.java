/*
 * Drives the live-room and match screens under Robolectric against a seeded backend and a chat
 * server. The tests check that following an anchor sticks, that chat records load, and that a
 * message said in a room reaches the right places. Client opens its own WebSocket, joins one room
 * and collects every text frame, so a test can see from outside the app which room a message
 * reached. signIn must run before a screen opens so the screen's requests carry a token the store
 * knows. saysInRoom is shared by the live-room and match-chat tests, which differ only in the view
 * ids and the rooms the two clients join.
 */
package com.minerel.android.activity;

import static com.minerel.android.activity.MatchDetailActivityTest.texts;
import static com.minerel.android.activity.MatchListTest.loaded;
import static com.minerel.android.activity.MatchListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.minerel.android.R;
import com.minerel.android.TestBackend;
import com.minerel.android.TestChatServer;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.fragment.ChatRoomFragment;
import com.minerel.android.server.Chat;
import com.minerel.android.server.Store;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialog;
import com.minerel.android.util.UserLoginManager;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Live rooms, following their anchors, and the chat of a room and of a match, against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class LiveStandInTest {
    /** Another chat client: joined to a room, keeping what it receives. */
    static class Client implements AutoCloseable {
        /**
         * Synchronized because the socket's listener thread appends while the test thread polls
         * its size and reads entries.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        final WebSocket ws;

        Client(String room, String name) throws Exception {
            // Connects with a 5000 ms timeout; onTextMessage runs on the socket's own thread, not
            // the test's.
            ws = new WebSocketFactory().createSocket("ws://chat.example", 5000).addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket socket, String text) {
                    got.add(text);
                }
            }).connect();
            // The join message names the room; the room decides which broadcasts this client later
            // receives.
            ws.sendText(new JSONObject().put("type", "login").put("client_name", name).put("room_id", room).toString());
            // Blocks until the two replies to a join arrive. Later checks count from there: a
            // third entry is the first message said in the room after joining, and a size still at
            // 2 means nothing reached it.
            TestBackend.await(() -> got.size() == 2); // login, record
        }

        void say(String content) throws Exception {
            // to_client_id "all" broadcasts to every client in the room this socket joined.
            ws.sendText(new JSONObject().put("type", "say").put("to_client_id", "all").put("content", content).toString());
        }

        @Override
        public void close() {
            ws.disconnect();
        }
    }

    /** Signed in as 球迷小李 (user 1, who follows 解说阿杰). */
    static void signIn(TestBackend backend) {
        // Maps token t1 to user 1 in the store, so requests the app sends with t1 act as that user
        // and see that user's seeded follows.
        backend.api.store.tokens.put("t1", 1);
        UserLoginManager user = UserLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // Gives the local login the same token the store maps to user 1; the user id and name set
        // next are what the app puts on messages it sends.
        user.UserLoginSuccInit("13800000001", "123456", "t1");
        user.setUserId("1");
        user.setUserName("球迷小李");
    }

    static ActivityController<LiveDetailActivity> room(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("liveId", id);
        // setup() takes the activity through create, start and resume, so its first requests are
        // already under way when the controller returns.
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
    }

    /** Whether the list shows the text last (scrolled to its newest message). */
    static boolean showsLast(RecyclerView messages, String text) {
        // texts reads only rows the RecyclerView has laid out, so this is the last visible row.
        List<String> shown = texts(messages, R.id.tv_content);
        // The empty check keeps get(size - 1) from reading index -1 before any row is shown.
        return !shown.isEmpty() && shown.get(shown.size() - 1).equals(text);
    }

    /** Says through the app's chat box: it shows at once there and in the same room's client, not in another room's. */
    static void saysInRoom(View screen, int box, int send, RecyclerView messages, Client same, Client other) throws Exception {
        ((EditText) screen.findViewById(box)).setText("好球");
        // The click sends over the app's own socket; the helper then checks both the screen and
        // the other clients.
        screen.findViewById(send).performClick();
        // Both must hold: the app shows its own message as name, a full-width colon and the text,
        // and the same-room client has received a third frame.
        TestBackend.await(() -> showsLast(messages, "球迷小李：好球") && same.got.size() == 3);
        JSONObject said = new JSONObject(same.got.get(2));
        // user_id 1 comes from signIn. The content is decoded with the app's emoji decoder because
        // it travels encoded, so comparing the raw field would fail on any encoded character.
        assertEquals("say 1 球迷小李 好球", said.getString("type") + " " + said.getInt("user_id") + " " + said.getString("from_client_name")
                + " " + CommomUtils.emojiStrDecode(said.getString("content")));
        // The time must be formatted as four-digit year, month, day, then hours, minutes and
        // seconds, each zero-padded.
        assertTrue(said.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        same.say("来了");
        // A message from another client in the room shows with that client's name, not the
        // signed-in user's.
        TestBackend.await(() -> showsLast(messages, "主播老王：来了"));
        // The other room's client still holds only its two join replies, so neither message
        // crossed rooms.
        assertEquals(2, other.got.size());
    }

    /** A match's page on its chat tab. */
    static ActivityController<MatchDetailActivity> matchChat(String id) {
        // Switching the pager to item 1 shows the chat tab, whose fragment then joins the match's
        // room.
        ActivityController<MatchDetailActivity> c = match(id);
        ((ViewPager) c.get().findViewById(R.id.viewpage_act_match)).setCurrentItem(1);
        return c;
    }

    /** A match's page as the match list opens it, on its first tab. */
    static ActivityController<MatchDetailActivity> match(String id) {
        // Team ids, names, images, score, status and league travel as extras, just as the match
        // list would send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("cid", id).putExtra("score", "1-0")
                .putExtra("teamId1", "11").putExtra("teamId2", "13").putExtra("team1_name", "利物浦").putExtra("team2_name", "埃弗顿")
                .putExtra("team1_img", "http://image.matchday.example/red.png").putExtra("team2_img", "http://image.matchday.example/blue.png")
                .putExtra("status", "2").putExtra("contestTypeName", "英超");
        // The page opens on its first tab.
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup();
    }

    @Test
    public void aRoomShowsItsAnchorAndFollowingChangesItAndMyFollows() throws Exception {
        // Each test opens its own backend inside try-with-resources, so it is closed even when an
        // assertion fails.
        try (TestBackend backend = new TestBackend()) {
            signIn(backend);
            // Room "1" is one of the seeded live rooms.
            LiveDetailActivity room = room("1").get();
            // The anchor's name appears only after the room's details arrive, so the follow label
            // is read only after this wait.
            TestBackend.await(() -> "主播老王".equals(text(room, R.id.tv_uname)));
            assertEquals("+关注", text(room, R.id.tv_focous));
            room.findViewById(R.id.tv_focous).performClick();
            // The label changes only after the follow request succeeds.
            TestBackend.await(() -> "已关注".equals(text(room, R.id.tv_focous)));
            // A second screen for the same room reads the follow state from the backend, so its
            // label shows the follow was stored, not just drawn.
            LiveDetailActivity again = room("1").get();
            TestBackend.await(() -> "已关注".equals(text(again, R.id.tv_focous)));

            RecyclerView follows = Robolectric.buildActivity(MyFollowsActivity.class).setup().get().findViewById(R.id.recy_list);
            // The follows list shows the anchor just followed ahead of the one user 1 already
            // followed in the seed.
            TestBackend.await(() -> follows.getChildCount() == 2);
            assertEquals(List.of("主播老王", "解说阿杰"), texts(follows, R.id.tv_name));
            // The first row also shows the room's title under the anchor's name.
            assertEquals("主播老王陪你看英超默西塞德德比", text(follows.getChildAt(0), R.id.tv_content));

            // Unfollowing from the second screen must take the anchor out of a freshly opened
            // list.
            again.findViewById(R.id.tv_focous).performClick();
            TestBackend.await(() -> "+关注".equals(text(again, R.id.tv_focous)));
            RecyclerView after = Robolectric.buildActivity(MyFollowsActivity.class).setup().get().findViewById(R.id.recy_list);
            TestBackend.await(() -> after.getChildCount() == 1);
            assertEquals(List.of("解说阿杰"), texts(after, R.id.tv_name));
            loaded();
        }
    }

    @Test
    public void aRoomsChatShowsItsRecordAndWhatIsSaidInItAtOnce() throws Exception {
        // The Chat server is built over the backend's store, so the rooms and records seeded there
        // are what the app and the clients see.
        try (TestBackend backend = new TestBackend(); Chat chat = new Chat(backend.api.store)) {
            signIn(backend);
            ActivityController<LiveDetailActivity> c = room("1");
            RecyclerView messages = c.get().findViewById(R.id.recy);
            // Room 1's chat starts with three seeded messages, waited for before any client joins
            // so the record and later messages stay apart.
            TestBackend.await(() -> messages.getChildCount() == 3);
            assertEquals(List.of("球迷小李：老王晚上好", "游客302117：今天谁能赢？", "主播老王：红军主场，看好利物浦"), texts(messages, R.id.tv_content));
            // Room 221 is the one the app's screen for room 1 joins, as the same-room checks show;
            // 222 is another live room.
            try (Client same = new Client("221", "主播老王"); Client other = new Client("222", "解说阿杰")) {
                shadowOf(c.get()).setCurrentFocus(c.get().findViewById(R.id.et_comment_live_detail)); // typing gives the box the focus
                // The decor view holds both the comment box and the send button, so the helper can
                // find them by id.
                saysInRoom(c.get().getWindow().getDecorView(), R.id.et_comment_live_detail, R.id.btn_send_comment, messages, same, other);
            }
            loaded();
            // The activity is torn down inside the try, before the chat server and the backend
            // close.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aRoomSharedToWeChatHandsThePageOverAndLeavesNoSpinner() throws Exception {
        // Share targets are resolved from installed packages, so the messaging app must be
        // registered before the room opens.
        VideoActivityTest.installWeChat();
        try (TestBackend backend = new TestBackend()) {
            LiveDetailActivity room = room("1").get();
            // Sharing is tried only after the room's details have loaded.
            TestBackend.await(() -> "主播老王".equals(text(room, R.id.tv_uname)));
            loaded();
            VideoActivityTest.share(room, "微信好友");
            // The share hands an intent to the messaging app's package rather than opening a
            // screen of this app.
            Intent handed = shadowOf(room).getNextStartedActivity();
            assertEquals("com.tencent.mm", handed.getPackage());
            // The shared text ends with the page's web address.
            assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.sportapp.example/"));
            // Running the main looper's queued tasks lets a pending dismissal finish before the
            // dialogs are checked.
            shadowOf(Looper.getMainLooper()).idle();
            // No loading dialog may still be showing once the page has been handed over.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        }
    }

    @Test
    public void aRoomsEmojiPanelOpensBeforeTheBoxIsTapped() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            LiveDetailActivity room = room("1").get();
            // Tapping the emoji icon before the comment box ever had focus must still show the
            // panel at once, with no wait.
            room.findViewById(R.id.iv_emoji).performClick();
            assertEquals(View.VISIBLE, room.findViewById(R.id.ll_emoji).getVisibility());
            loaded();
        }
    }

    @Test
    public void aMatchsChatShowsItsRecordOnceWhenALoginReconnectsItTwice() throws Exception {
        try (TestBackend backend = new TestBackend(); Chat chat = new Chat(backend.api.store)) {
            // The pager also makes the neighbouring chat tab, so its fragment exists while the
            // first tab shows.
            ActivityController<MatchDetailActivity> c = match("105"); // on its first tab; the chat is made beside it
            RecyclerView messages = MatchDetailActivityTest.tab(c, ChatRoomFragment.class).findViewById(R.id.recy);
            // Signing in after the page opened means the chat first joined as a guest.
            signIn(backend);
            EventBus.getDefault().post(new UpdateUserIdEvent("1")); // the login screen's
            // The login event makes the chat rejoin, and the record's two messages load once.
            TestBackend.await(() -> messages.getAdapter().getItemCount() == 2);
            ((ViewPager) c.get().findViewById(R.id.viewpage_act_match)).setCurrentItem(1); // the chat tab, shown after the login, connects again
            // Real time for any second join's replies to arrive over the socket before the list is
            // checked.
            Thread.sleep(1500);
            // Runs queued main-thread work so any duplicate rows would already be in the adapter.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("球迷小李：利物浦加油！", "游客518822：这球踢得真好"), texts(messages, R.id.tv_content));
            // The adapter count, not the visible rows, shows that the record was not added again.
            assertEquals(2, messages.getAdapter().getItemCount());
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aMatchsChatEmptiesWhenTheUserChanges() throws Exception {
        MomentsActivityTest.signedIn(); // a new EventBus, without the screens of earlier tests
        // TestChatServer is scripted: it keeps what the app sends in received and replies only
        // with what the test sends.
        try (TestBackend backend = new TestBackend(); TestChatServer chat = new TestChatServer()) {
            ActivityController<MatchDetailActivity> c = matchChat("105");
            RecyclerView messages = MatchDetailActivityTest.tab(c, ChatRoomFragment.class).findViewById(R.id.recy);
            // One message received means the app's first join.
            TestBackend.await(() -> chat.received.size() == 1); // joined
            // A two-message record fills the chat before the user changes.
            chat.send(MatchListTest.j("{'type':'record','chat_rs':[{'from_client_name':'Bo','content':'hi'},{'from_client_name':'Cy','content':'yo'}]}"));
            TestBackend.await(() -> messages.getChildCount() == 2);
            EventBus.getDefault().post(new UpdateUserIdEvent("1")); // a login
            // The second join after the login gets no record this time, so any rows left over
            // would come from the earlier user.
            TestBackend.await(() -> chat.received.size() == 2); // joined again; no record yet
            // The list must empty, so the old record does not stay under the new user.
            TestBackend.await(() -> messages.getChildCount() == 0);
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aMatchsChatShowsItsRecordAndWhatIsSaidInItAtOnce() throws Exception {
        try (TestBackend backend = new TestBackend(); Chat chat = new Chat(backend.api.store)) {
            signIn(backend);
            ActivityController<MatchDetailActivity> c = matchChat("105");
            View room = MatchDetailActivityTest.tab(c, ChatRoomFragment.class);
            RecyclerView messages = room.findViewById(R.id.recy);
            TestBackend.await(() -> messages.getChildCount() == 2);
            assertEquals(List.of("球迷小李：利物浦加油！", "游客518822：这球踢得真好"), texts(messages, R.id.tv_content));
            // Room 11105 is the one match 105's chat joins; 221 is live room 1, so a message said
            // in the match chat must not reach it.
            try (Client same = new Client("11105", "主播老王"); Client other = new Client("221", "解说阿杰")) {
                // The match chat uses its own box and post button ids but checks the same as the
                // live room.
                saysInRoom(room, R.id.et_comment, R.id.btn_post_comment, messages, same, other);
            }
            loaded();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aMatchChatWithoutEarlierMessagesShowsTheFirstOneSaid() throws Exception {
        try (TestBackend backend = new TestBackend(); Chat chat = new Chat(backend.api.store)) {
            signIn(backend);
            // Match 106 has no seeded chat record.
            ActivityController<MatchDetailActivity> c = matchChat("106");
            RecyclerView messages = MatchDetailActivityTest.tab(c, ChatRoomFragment.class).findViewById(R.id.recy);
            // Joining writes a chat_online row for room 11106, so one such row means the app is in
            // the room before the client speaks.
            TestBackend.await(() -> backend.api.store.where("chat_online", m -> Store.is(m, "room_id", "11106")).size() == 1); // the app is in
            try (Client other = new Client("11106", "主播老王")) {
                other.say("开球了");
                // With no earlier messages, the first one said is both the only and the last row.
                TestBackend.await(() -> showsLast(messages, "主播老王：开球了"));
            }
            loaded();
            c.pause().stop().destroy();
        }
    }
}
