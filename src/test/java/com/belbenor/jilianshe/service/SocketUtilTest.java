/*
 * Feeds raw JSON strings to SocketUtil.onMessage under Robolectric and checks which events reach
 * the default EventBus, and in what order. Before each test, the login state is reset and a
 * catch-all Collector is registered on the bus. After each test, the collector is unregistered so
 * it does not carry over.
 */
package com.belbenor.jilianshe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbenor.jilianshe.event.ChatSessionInitEvent;
import com.belbenor.jilianshe.event.MsgListGetSuccessEvent;
import com.belbenor.jilianshe.event.NewMessageEvent;
import com.belbenor.jilianshe.event.SocketFailEvent;
import com.belbenor.jilianshe.event.SocketLoginSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SocketUtil.onMessage turns each server message type into its event. */
@RunWith(RobolectricTestRunner.class)
public class SocketUtilTest {

    /**
     * Subscribing to Object means this collector receives every event posted on the default bus,
     * in posting order. The assertions read the list right after onMessage, so they depend on
     * delivery happening on the posting thread.
     */
    public static class Collector {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void register() {
        // SocketUtil keeps its login state statically across tests, so each test starts logged
        // out.
        SocketUtil.setLoginFail();
        EventBus.getDefault().register(collector);
    }

    @After
    public void unregister() {
        // The default bus is a process-wide singleton, and registering the same collector again
        // without unregistering makes EventBus throw.
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void eachMessageTypeBecomesItsEvent() {
        // While logged out the send is refused, and, as the count of four below shows, it posts no
        // event.
        assertFalse(SocketUtil.sendActionGetSessionList());
        SocketUtil.onMessage("{\"msgtype\":\"online\",\"code\":1}");
        assertTrue(SocketUtil.isLogin());
        SocketUtil.onMessage("{\"msgtype\":\"message_list\",\"code\":1,\"data\":[{\"id\":3,\"session_user_id\":7}]}");
        SocketUtil.onMessage("{\"msgtype\":\"add_session\",\"code\":1,\"data\":{\"id\":9,\"nickname\":\"Ann\"}}");
        SocketUtil.onMessage("{\"msgtype\":\"new_message\",\"code\":1,\"data\":{\"session_user\":\"7||user\",\"message\":\"hi\"}}");

        // Four messages give four events in the order sent: login, message list, session, new
        // message.
        assertEquals(4, collector.events.size());
        assertTrue(collector.events.get(0) instanceof SocketLoginSuccessEvent);
        MsgListGetSuccessEvent list = (MsgListGetSuccessEvent) collector.events.get(1);
        assertEquals(7, list.getListData().get(0).getSession_user_id());
        assertEquals("Ann", ((ChatSessionInitEvent) collector.events.get(2)).getData().getNickname());
        assertEquals("hi", ((NewMessageEvent) collector.events.get(3)).getData().getMessage());
    }

    @Test
    public void refusedSendIsReportedAndOtherRefusalsAreNot() {
        SocketUtil.onMessage("{\"msgtype\":\"send_message\",\"code\":0,\"msg\":\"blocked\"}");
        SocketUtil.onMessage("{\"msgtype\":\"chat_list\",\"code\":0,\"msg\":\"ignored\"}");
        // Neither the chat_list refusal nor the empty string posts anything, and the empty input
        // does not throw.
        SocketUtil.onMessage("");

        assertEquals(1, collector.events.size());
        assertEquals("blocked", ((SocketFailEvent) collector.events.get(0)).getMsg());
    }
}
