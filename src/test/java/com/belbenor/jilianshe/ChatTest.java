/*
 * Robolectric tests that drive the app's chat against the test server over real WebSockets:
 * MainService keeps the app's socket, while a Peer opens a second socket under another account's
 * token to send messages and record what the server pushes to it. Each test logs in through
 * TestServer, starts MainActivity and the service it asks for through startApp, then builds later
 * screens with opened. Both helpers record their controllers so closeAll can tear everything down
 * after the test. Waits poll TestServer.waitFor, and timed behaviour is driven by moving the main
 * looper's clock and an RxJava TestScheduler rather than by sleeping.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.frame;
import static com.belbenor.jilianshe.TestServer.nextStarted;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.row;
import static com.belbenor.jilianshe.TestServer.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.adpter.ChatJsBridge;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.service.MainService;
import com.belbenor.jilianshe.service.SocketUtil;
import com.belbenor.jilianshe.service.entity.MsgListItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Chat against the stand-in server's socket: the connection kept by MainService, the sessions on
 * the message page and a conversation in ChatDetailActivity. The other user talks through a socket
 * of its own, as their phone would. The service package is instrumented so that its clock is the
 * test's clock (the silence check reads System.currentTimeMillis).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.belbenor.jilianshe.service")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * The server outlives each test, so counters such as connections and pings are read at the
     * start of a test and compared as differences, never as absolute values.
     */
    private static final StubServer SERVER = TestServer.SERVER;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every Peer adds itself here in its constructor, so closeAll can cancel its socket even when
     * the test fails halfway.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Kept in the order the screens were built; closeAll walks this list backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Filled by startApp with the running MainService controller.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    /** A new process starts with the chat logged out. */
    @Before
    public void loggedOutChat() {
        // SocketUtil is reached through static methods, so its login state is not tied to this
        // test instance. Without this reset, isLogin could already read true from an earlier test
        // before the new service has connected.
        SocketUtil.setLoginFail();
    }

    /** Closes what a test opened, so that no screen or heartbeat of it answers in the next. */
    @After
    public void closeAll() {
        for (Peer peer : peers) {
            // cancel drops the connection at once without OkHttp's close handshake, so no peer is
            // left talking to the server while the next test runs.
            peer.socket.cancel();
        }
        // Newest first, so a screen opened on top, such as ChatDetailActivity, is destroyed before
        // the MainActivity beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // setup left each screen resumed, so the lifecycle is walked back in order before
            // destroy.
            screens.get(i).pause().stop().destroy();
        }
        for (ServiceController<?> service : services) {
            // Services are destroyed only after the screens that started them.
            service.destroy();
        }
    }

    @Test
    public void connectionLogsInBeatsComesBackAfterCloseOrSilenceAndStaysClosedLoggedOut() throws Exception {
        // The heartbeat's timer runs on the test's scheduler, set up at once rather than on an io thread.
        TestScheduler beats = new TestScheduler();
        // Every request for a computation scheduler gets the same TestScheduler, so interval
        // timers fire only when advanceTimeBy moves its clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> beats);
        // Trampoline runs io work at once on the calling thread, so network setup finishes inside
        // the calls that start it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            // The login comes first so the service has a token when it opens its socket.
            TestServer.login("13800000003", "123456");
            int connections = SERVER.chatConnections();
            startApp();
            TestServer.waitFor(SocketUtil::isLogin);
            // Exactly one new connection: the one the service opened for this login.
            assertEquals(connections + 1, SERVER.chatConnections());

            int pings = SERVER.chatPings();
            // Sixty seconds on the beat scheduler. The final assertion on pings + 1 shows this was
            // the only ping sent in the test.
            beats.advanceTimeBy(60, TimeUnit.SECONDS);
            TestServer.waitFor(() -> SERVER.chatPings() == pings + 1);

            // Closed by the server: back ten seconds later.
            SERVER.closeChat();
            TestServer.waitFor(() -> !SocketUtil.isLogin());
            // The reconnect is posted ten seconds ahead on the main looper. Robolectric's paused
            // looper runs it only when its clock is moved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // connections + 2 counts the first connection and this reconnect.
            TestServer.waitFor(() -> SocketUtil.isLogin() && SERVER.chatConnections() == connections + 2);

            // Nothing heard for over 30 s: the next beat connects again instead of pinging.
            settle();
            // Thirty-one seconds is one second past the 30 s silence limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            // One beat interval on the test scheduler. That beat finds the silence and opens a new
            // connection instead of pinging.
            beats.advanceTimeBy(20, TimeUnit.SECONDS);
            TestServer.waitFor(() -> SocketUtil.isLogin() && SERVER.chatConnections() == connections + 3);
            // The ping count is still the one from the first beat, which shows the silent beat did
            // not ping.
            assertEquals(pings + 1, SERVER.chatPings());

            // Logged out, a close is not followed by a new connection.
            boolean[] out = new boolean[1];
            HttpUtil.logout(app, new HttpCallBackImp<BaseEntity>() {
                @Override
                public void success(BaseEntity entity) {
                    out[0] = true;
                }
            });
            TestServer.waitFor(() -> out[0]);
            SERVER.closeChat();
            TestServer.waitFor(() -> !SocketUtil.isLogin());
            // The same clock moves that caused a reconnect above. With the user logged out, they
            // must not cause one here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            beats.advanceTimeBy(20, TimeUnit.SECONDS);
            // Gives any reconnect attempt time to reach the server before the count is checked.
            settle();
            assertFalse(SocketUtil.isLogin());
            // Still connections + 3: no new socket was opened after the logout.
            assertEquals(connections + 3, SERVER.chatConnections());
        } finally {
            // Restores RxJava's default schedulers so other tests do not run on this test's frozen
            // clock.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void messagePageListsSessionsWithUnreadCountAndOpensOne() throws Exception {
        // Signs in the second account over HTTP and returns its profile, including the token the
        // Peer connects with.
        RegMobileCallBackUserInfoEntity other = session("13800000002", "123456");
        Peer peer = new Peer(other.getToken());
        // The peer opens a session with user 1 and says one line before the app's user logs in, so
        // that line must come from the server's history.
        peer.say(peer.sessionWith(1), "今晚一起开黑吗");
        // Waits for the server's send_message answer to the peer, so the message is stored before
        // the app loads its sessions.
        TestServer.waitFor(() -> peer.count("send_message") == 1);

        TestServer.login("13800000001", "123456");
        MainActivity main = startApp();
        TestServer.waitFor(SocketUtil::isLogin);
        // Tab 3 is the message page; frame lets it lay out before its views are looked up.
        bottomTabs(main).getTabAt(3).select();
        frame();
        // Child 0 of the ViewPager2 is its inner RecyclerView, and page 3's item view holds the
        // session list.
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.findViewById(R.id.view_pager2)).getChildAt(0);
        RecyclerView sessions = pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycler_view);
        // Sessions arrive asynchronously, so the test polls the adapter's data until a row with
        // the peer's nickname exists.
        TestServer.waitFor(() -> position(sessions, other.getNickname()) >= 0);

        View session = row(sessions, position(sessions, other.getNickname()));
        assertEquals("今晚一起开黑吗", ((TextView) session.findViewById(R.id.content_textview)).getText().toString());
        TextView unread = session.findViewById(R.id.num_textview);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // At least one rather than exactly one, because earlier tests on the same server may have
        // left unread messages in this session.
        assertTrue(Integer.parseInt(unread.getText().toString()) >= 1);
        // The avatar loads asynchronously; the screenshot waits for it.
        TestServer.waitFor(() -> ((ImageView) session.findViewById(R.id.avatar_img)).getDrawable() != null);
        frame();
        TestServer.screenshot(main, "chat_sessions");

        session.performClick();
        // opened builds ChatDetailActivity from the intent the tapped row recorded.
        ChatDetailActivity chat = opened(ChatDetailActivity.class);
        TestServer.waitFor(() -> other.getNickname().equals(((TextView) chat.findViewById(R.id.text_username)).getText().toString()));
    }

    @Test
    public void chatFromAUserPagePagesHistoryShowsAnArrivingMessageAndReportsTheUser() throws Exception {
        RegMobileCallBackUserInfoEntity other = session("13800000002", "123456");
        Peer peer = new Peer(other.getToken());
        // The session is with user 3, the account that logs in below.
        int session = peer.sessionWith(3);
        // Twenty-five messages: one page of twenty plus five older ones left for the pull-down.
        for (int i = 1; i <= 25; i++) {
            peer.say(session, "第" + i + "条");
        }
        // All 25 answers have to arrive before the app loads its history, or the page counts below
        // would vary.
        TestServer.waitFor(() -> peer.count("send_message") == 25);

        TestServer.login("13800000003", "123456");
        MainActivity main = startApp();
        TestServer.waitFor(SocketUtil::isLogin);
        // forward only records a start intent; opened then builds the user page from it.
        UserHomePageActivity.forward(main, other.getUser_id());
        opened(UserHomePageActivity.class).findViewById(R.id.btn_chat).performClick();
        ChatDetailActivity chat = opened(ChatDetailActivity.class);
        RecyclerView messages = chat.findViewById(R.id.msg_recyclerview);

        // Page one: a time line and the newest twenty, the last at the bottom.
        TestServer.waitFor(() -> messages.getAdapter().getItemCount() == 21);
        assertEquals(other.getNickname(), ((TextView) chat.findViewById(R.id.text_username)).getText().toString());
        // Row 20 is the last one: row 0 is the time line and rows 1 to 20 hold messages 6 to 25.
        assertEquals("第25条", ((TextView) row(messages, 20).findViewById(R.id.left_text)).getText().toString());
        // Pulling down brings the older five in above; then there is nothing more to pull.
        SmartRefreshLayout pull = chat.findViewById(R.id.fresh_box);
        // autoRefresh returns true when the layout starts a refresh.
        assertTrue(pull.autoRefresh());
        // Two seconds on the main looper let the refresh animation run and the older page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 27 is 21 plus the five older messages plus one more row.
        TestServer.waitFor(() -> messages.getAdapter().getItemCount() == 27);
        // Scrolled first so the holder at position 1 is bound; row waits for a bound holder.
        messages.scrollToPosition(1);
        // Row 1 holds the oldest message, so row 0 is again a non-message row.
        assertEquals("第1条", ((TextView) row(messages, 1).findViewById(R.id.left_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second pull is refused because there is no older page left.
        assertFalse(pull.autoRefresh());

        // The other user's message, with an emoji, shows at once in a left bubble.
        peer.say(session, "在吗<img src=\"" + SERVER.baseUrl() + "/static/addons/fastchat/emoji/weixiao.png\" />");
        // Exactly one new row is added for an arriving message, with no extra time line.
        TestServer.waitFor(() -> messages.getAdapter().getItemCount() == 28);
        View arrived = row(messages, 27);
        TextView bubble = arrived.findViewById(R.id.left_content);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertTrue(bubble.getText().toString().startsWith("在吗"));
        // The first ImageSpan in the bubble must already have a drawable, meaning the emoji
        // picture was loaded.
        assertNotNull(((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class)[0].getDrawable());
        // Hiding the right box confirms the message is drawn as the other user's.
        assertEquals(View.GONE, arrived.findViewById(R.id.right_box).getVisibility());

        chat.findViewById(R.id.btn_post_user).performClick();
        SubReportForUserActivity report = opened(SubReportForUserActivity.class);
        ((EditText) report.findViewById(R.id.edit_text)).setText("一直刷屏");
        report.findViewById(R.id.btn_publish).performClick();
        // A successful report shows a dialog fragment tagged "dd".
        TestServer.waitFor(() -> report.getSupportFragmentManager().findFragmentByTag("dd") != null);
        // lastReport returns the JSON body of the most recent report the server received.
        JSONObject filed = JSONObject.parseObject(SERVER.lastReport());
        assertEquals("user", filed.getString("kind"));
        assertEquals("一直刷屏", filed.getString("content"));
        assertEquals(other.getUser_id(), filed.getIntValue("target_id"));
    }

    @Test
    public void typeTextWithEmojiSendAPictureAndSeeARefusal() throws Exception {
        RegMobileCallBackUserInfoEntity other = session("13800000002", "123456");
        Peer peer = new Peer(other.getToken());
        TestServer.login("13800000001", "123456");
        MainActivity main = startApp();
        TestServer.waitFor(SocketUtil::isLogin);
        // The chat is addressed as the user id with the "||user" suffix, the same form
        // Peer.sessionWith sends.
        ChatDetailActivity.forward(main, other.getUser_id() + "||user");
        ChatDetailActivity chat = opened(ChatDetailActivity.class);
        RecyclerView messages = chat.findViewById(R.id.msg_recyclerview);
        TestServer.waitFor(() -> other.getNickname().equals(((TextView) chat.findViewById(R.id.text_username)).getText().toString()));
        TestServer.waitFor(() -> messages.getAdapter().getItemCount() > 0);
        // History from earlier tests may already be in this chat, so new rows are counted from
        // this baseline.
        int rows = messages.getAdapter().getItemCount();

        WebView editor = chat.findViewById(R.id.edit_webview);
        // The message box is a WebView that loads a page from the app's assets.
        assertEquals("file:///android_asset/chat.html", shadowOf(editor).getLastLoadedUrl());
        chat.findViewById(R.id.btn_emoji).performClick();
        RecyclerView emoji = chat.findViewById(R.id.emoji_listview);
        // The emoji panel must list the server's eight emoji.
        TestServer.waitFor(() -> emoji.getAdapter().getItemCount() == 8);
        row(emoji, 0).findViewById(R.id.img_box).performClick();
        String emojiUrl = SERVER.baseUrl() + "/static/addons/fastchat/emoji/weixiao.png";
        // Tapping an emoji hands its full URL to the page's insertEmoji function.
        assertEquals("insertEmoji(\"" + emojiUrl + "\")", shadowOf(editor).getLastEvaluatedJavascript());

        // What the page reports after the typing and the emoji.
        ChatJsBridge page = (ChatJsBridge) shadowOf(editor).getJavascriptInterface("Android");
        page.onInput("你好<img src=\"" + emojiUrl + "\">");
        // The send button shows only once the page has reported some content.
        TestServer.waitFor(() -> chat.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.btn_send).performClick();
        TestServer.waitFor(() -> peer.last("new_message") != null);
        // The HTML reaches the peer unchanged, emoji tag included.
        assertEquals("你好<img src=\"" + emojiUrl + "\">", peer.last("new_message").getJSONObject("data").getString("message"));
        // After a send, the page is told to empty its content, and the send button hides again.
        assertEquals("clearContent()", shadowOf(editor).getLastEvaluatedJavascript());
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        // The new message is the first row after the baseline, drawn in the right-hand bubble.
        TextView mine = row(messages, rows).findViewById(R.id.right_content);
        assertTrue(mine.getText().toString().startsWith("你好"));
        assertNotNull(((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class)[0].getDrawable());

        // A picture from the album is uploaded, sent and shown on the right.
        chat.findViewById(R.id.btn_add).performClick();
        allowPicker();
        chat.findViewById(R.id.btn_album).performClick();
        // getNextStartedActivity also consumes the recorded intent, so the picker's start does not
        // get in the way of later checks.
        assertNotNull("picker not opened", shadowOf(app).getNextStartedActivity());
        // A 60 by 60 picture is returned as the album's pick.
        pickInAlbum(picture(60, 60, Color.rgb(240, 160, 40)));
        // The second new_message is the picture: it is uploaded first and then sent as a message
        // that points under /uploads/.
        TestServer.waitFor(() -> peer.count("new_message") == 2);
        assertTrue(peer.last("new_message").getJSONObject("data").getString("message").contains("/uploads/"));
        // rows + 2 counts the text row and the picture row.
        TestServer.waitFor(() -> messages.getAdapter().getItemCount() == rows + 2);
        ImageView picture = row(messages, rows + 1).findViewById(R.id.right_img);
        TestServer.waitFor(() -> picture.getDrawable() != null);
        frame();
        TestServer.screenshot(chat, "chat_detail");

        // Blocked by the other user, a send is refused with the server's message.
        peer.block(1, "add");
        page.onInput("还在吗");
        TestServer.waitFor(() -> chat.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.btn_send).performClick();
        // The refusal is shown as a toast carrying the server's message text.
        TestServer.waitFor(() -> "对方已将你拉黑，无法发送消息".equals(ShadowToast.getTextOfLatestToast()));
        // Removed again because the blacklist lives on the server and would refuse chats between
        // these accounts in later tests.
        peer.block(1, "del");
    }

    @Test
    public void theConversationShowsEvenWhenTheEmojiListFails() throws Exception {
        RegMobileCallBackUserInfoEntity other = session("13800000002", "123456");
        TestServer.login("13800000001", "123456");
        MainActivity main = startApp();
        // The service has read its eight emoji from the assets; the screen's own request fails.
        TestServer.waitFor(() -> SocketUtil.isLogin() && MainService.emojiHashMap != null && MainService.emojiHashMap.size() == 8);
        // The server fails only the next call to this path, with the given message.
        SERVER.refuseNext("/v1/User/emoji", "服务器繁忙");
        ChatDetailActivity.forward(main, other.getUser_id() + "||user");
        ChatDetailActivity chat = opened(ChatDetailActivity.class);
        RecyclerView messages = chat.findViewById(R.id.msg_recyclerview);
        TestServer.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        // The emoji panel stays empty while the messages still load.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.emoji_listview)).getAdapter().getItemCount());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Opens the home screen and runs the chat service it starts. */
    private MainActivity startApp() {
        // setup creates, starts and resumes the activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        // Robolectric only records service starts. The test checks the intent and then runs
        // MainService from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // startCommand with zero flags and start id zero starts the service the way the system
        // would.
        services.add(Robolectric.buildService(MainService.class, started).create().startCommand(0, 0));
        return main.get();
    }

    /** Creates, starts and resumes the screen the app has just started. */
    private <T extends Activity> T opened(Class<T> type) {
        // nextStarted supplies the intent recorded for that class, so the screen gets the extras
        // the app put in it.
        ActivityController<T> screen = Robolectric.buildActivity(type, nextStarted(type)).setup();
        screens.add(screen);
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static int position(RecyclerView sessions, String nickname) {
        List<MsgListItem> list = ((CommonViewAdapter<MsgListItem>) sessions.getAdapter()).getData();
        for (int i = 0; i < list.size(); i++) {
            if (nickname.equals(list.get(i).getNickname())) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the answers to what the app has just sent arrive and be handled. */
    private static void settle() throws InterruptedException {
        // Ten rounds, each passing through waitFor once and then sleeping 50 ms, give background
        // answers about half a second in all.
        for (int i = 0; i < 10; i++) {
            TestServer.waitFor(() -> true);
            Thread.sleep(50);
        }
    }

    /** The other user, on a socket of its own. */
    private final class Peer extends WebSocketListener {
        /**
         * onMessage runs on OkHttp's threads while tests read on the test thread, hence the
         * synchronized list. Iterating or streaming still needs the lock held explicitly, which
         * count and last do.
         */
        final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
        final OkHttpClient client = new OkHttpClient();
        final WebSocket socket;
        final String token;

        Peer(String token) {
            this.token = token;
            // The token goes in the socket URL's query.
            socket = client.newWebSocket(new Request.Builder().url(SERVER.wsUrl() + "?token=" + token).build(), this);
            peers.add(this);
            // The constructor blocks until the server pushes an "online" message, so nothing is
            // sent before the server has taken in this socket.
            TestServer.waitFor(() -> last("online") != null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Each text frame is parsed as one JSON object and kept in arrival order.
            received.add(JSONObject.parseObject(text));
        }

        int count(String msgtype) {
            synchronized (received) {
                // Counts every message of the given msgtype received since the socket opened.
                return (int) received.stream().filter(m -> msgtype.equals(m.getString("msgtype"))).count();
            }
        }

        JSONObject last(String msgtype) {
            synchronized (received) {
                // Scans from the newest message back, so the latest of that type is returned, or
                // null if none has arrived.
                for (int i = received.size() - 1; i >= 0; i--) {
                    if (msgtype.equals(received.get(i).getString("msgtype"))) {
                        return received.get(i);
                    }
                }
                return null;
            }
        }

        private void send(String action, JSONObject data) {
            JSONObject message = new JSONObject();
            // Each request is a JSON envelope: "c" for the controller, "a" for the action and
            // "data" for its arguments.
            message.put("c", "Message");
            message.put("a", action);
            message.put("data", data);
            socket.send(message.toJSONString());
        }

        int sessionWith(int userId) {
            JSONObject data = new JSONObject();
            // The other user is addressed as the id with the "||user" suffix.
            data.put("user_id", userId + "||user");
            send("add_session", data);
            TestServer.waitFor(() -> last("add_session") != null);
            // The id of the new session is taken from the server's add_session reply.
            return last("add_session").getJSONObject("data").getIntValue("id");
        }

        void say(int session, String text) {
            JSONObject data = new JSONObject();
            data.put("session_id", session);
            data.put("message", text);
            // Returns without waiting; callers wait on count("send_message") for the server's
            // answers.
            send("send_message", data);
        }

        /** Adds the user to this user's blacklist ("add") or takes them off ("del"). */
        void block(int userId, String type) throws Exception {
            // A plain HTTP call as the peer's account, outside the app under test, authenticated
            // by the token header.
            Request request = new Request.Builder().url(SERVER.baseUrl() + "/api/User/user_black").header("token", token)
                    .post(new FormBody.Builder().add("user_id", String.valueOf(userId)).add("type", type).build()).build();
            // execute runs the call synchronously; try-with-resources closes the response body.
            try (Response response = client.newCall(request).execute()) {
                // A body containing "code":1 is taken as the server's success answer.
                assertTrue(response.body().string().contains("\"code\":1"));
            }
        }
    }
}
