// Stand-in for the app's server, used by the tests and the README's start command: the chat WebSocket.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The chat socket. The app connects with ?token=..., then sends {"c":"Message","a":action,
 * "data":{...}} for ping, session_list, add_session, chat_record and send_message. Replies carry
 * {"msgtype", "code", "msg", "data"}: online after a valid token, message_list, add_session,
 * chat_record, send_message (code 0 on refusal) and new_message pushed to the receiver's sockets.
 * A session is the conversation between two users; its id is stable for the pair.
 */
final class Chat {

    private static final int PAGE_SIZE = 20;
    /** Messages closer together than this share one time header in chat_record. */
    private static final long GROUP_GAP = 300;

    private final Store store;
    private final Map<Integer, List<WebSocket>> sockets = new HashMap<>();
    /** Session id to the two user ids, lower id first. */
    private final Map<Integer, int[]> sessions = new HashMap<>();
    /** Socket upgrades asked for and heartbeats received so far, for the tests. */
    private int connections;
    private int pings;

    Chat(Store store) {
        this.store = store;
        synchronized (store) {
            for (Store.ChatMsg m : store.chatMsgs) {
                session(m.from, m.to);
            }
        }
    }

    MockResponse upgrade(String token) {
        synchronized (store) {
            connections++;
        }
        return new MockResponse().withWebSocketUpgrade(new Listener(token));
    }

    int connections() {
        synchronized (store) {
            return connections;
        }
    }

    int pings() {
        synchronized (store) {
            return pings;
        }
    }

    void closeAll() {
        synchronized (store) {
            for (List<WebSocket> list : sockets.values()) {
                for (WebSocket ws : list) {
                    ws.close(1001, "server shutdown");
                }
            }
            sockets.clear();
        }
    }

    private final class Listener extends WebSocketListener {
        private final String token;
        private Store.User user;

        Listener(String token) {
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (store) {
                user = store.userByToken(token);
                if (user == null) {
                    send(ws, reply("login_fail", 401, "请先登录", null));
                    return;
                }
                sockets.computeIfAbsent(user.id, k -> new ArrayList<>()).add(ws);
                JSONObject data = Store.obj();
                data.put("user_id", user.id);
                data.put("nickname", user.nickname);
                send(ws, reply("online", 1, "上线成功", data));
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (store) {
                JSONObject in;
                try {
                    in = JSON.parseObject(text);
                } catch (RuntimeException e) {
                    in = null;
                }
                if (in == null) {
                    return;
                }
                String action = in.getString("a");
                JSONObject data = in.getJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                if ("ping".equals(action)) {
                    pings++;
                    send(ws, reply("ping", 1, "pong", null));
                    return;
                }
                if (user == null || user.deleted) {
                    send(ws, reply(action, 401, "请先登录", null));
                    return;
                }
                if ("session_list".equals(action)) {
                    send(ws, reply("message_list", 1, "ok", sessionList(user)));
                } else if ("add_session".equals(action)) {
                    addSession(ws, data);
                } else if ("chat_record".equals(action)) {
                    chatRecord(ws, data);
                } else if ("send_message".equals(action)) {
                    sendMessage(ws, data);
                } else {
                    send(ws, reply(action, 0, "未知操作", null));
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            forget(ws);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            forget(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            forget(ws);
        }

        private void forget(WebSocket ws) {
            synchronized (store) {
                if (user != null && sockets.containsKey(user.id)) {
                    sockets.get(user.id).remove(ws);
                }
            }
        }

        /** data.user_id is "42||user" (or a bare id): opens the conversation with that user. */
        private void addSession(WebSocket ws, JSONObject data) {
            String raw = data.getString("user_id");
            int other;
            try {
                other = Integer.parseInt(raw == null ? "" : raw.split("\\|")[0].trim());
            } catch (NumberFormatException e) {
                other = 0;
            }
            Store.User peer = store.user(other);
            if (peer == null || peer.deleted) {
                send(ws, reply("add_session", 0, "用户不存在", null));
                return;
            }
            if (peer.id == user.id) {
                send(ws, reply("add_session", 0, "不能和自己聊天", null));
                return;
            }
            int id = session(user.id, peer.id);
            JSONObject o = Store.obj();
            o.put("id", id);
            o.put("session_user", peer.id + "||user");
            o.put("session_user_id", peer.id);
            o.put("nickname", peer.nickname);
            o.put("avatar", store.userAvatar(peer));
            send(ws, reply("add_session", 1, "ok", o));
        }

        /** data {session_id, page}: page 1 is the newest messages; each page is in time order. */
        private void chatRecord(WebSocket ws, JSONObject data) {
            int sessionId = data.getIntValue("session_id");
            int page = Math.max(1, data.getIntValue("page"));
            int[] pair = sessions.get(sessionId);
            if (pair == null || (pair[0] != user.id && pair[1] != user.id)) {
                send(ws, reply("chat_record", 0, "会话不存在", null));
                return;
            }
            int peerId = pair[0] == user.id ? pair[1] : pair[0];
            List<Store.ChatMsg> all = messages(user.id, peerId);
            for (Store.ChatMsg m : all) {
                if (m.to == user.id) {
                    m.read = true;
                }
            }
            int end = Math.max(0, all.size() - (page - 1) * PAGE_SIZE);
            int start = Math.max(0, end - PAGE_SIZE);
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            long last = Long.MIN_VALUE;
            for (Store.ChatMsg m : all.subList(start, end)) {
                if (group == null || m.time - last > GROUP_GAP) {
                    group = Store.obj();
                    group.put("datetime", Store.dateText(m.time));
                    group.put("data", new JSONArray());
                    groups.add(group);
                }
                last = m.time;
                JSONObject item = Store.obj();
                item.put("id", m.id);
                item.put("sender", m.from == user.id ? "me" : "you");
                item.put("message", store.html(m.message));
                item.put("datetime", Store.dateText(m.time));
                group.getJSONArray("data").add(item);
            }
            Store.User peer = store.user(peerId);
            JSONObject info = Store.obj();
            info.put("id", sessionId);
            info.put("session_user", peerId + "||user");
            info.put("nickname", peer == null ? "" : peer.nickname);
            info.put("avatar", peer == null ? "" : store.userAvatar(peer));
            JSONObject o = Store.obj();
            o.put("chat_record", groups);
            o.put("session_info", info);
            o.put("page", String.valueOf(page));
            o.put("next_page", start == 0 ? "done" : String.valueOf(page + 1));
            send(ws, reply("chat_record", 1, "ok", o));
        }

        /** data {session_id, message}: stores it and pushes new_message to the other side. */
        private void sendMessage(WebSocket ws, JSONObject data) {
            int sessionId = data.getIntValue("session_id");
            String message = data.getString("message");
            int[] pair = sessions.get(sessionId);
            if (pair == null || (pair[0] != user.id && pair[1] != user.id)) {
                send(ws, reply("send_message", 0, "会话不存在", null));
                return;
            }
            if (message == null || message.trim().isEmpty()) {
                send(ws, reply("send_message", 0, "消息不能为空", null));
                return;
            }
            int peerId = pair[0] == user.id ? pair[1] : pair[0];
            Store.User peer = store.user(peerId);
            if (peer == null || peer.deleted) {
                send(ws, reply("send_message", 0, "用户不存在", null));
                return;
            }
            if (store.blacklisted(peer, user.id)) {
                send(ws, reply("send_message", 0, "对方已将你拉黑，无法发送消息", null));
                return;
            }
            Store.ChatMsg m = new Store.ChatMsg();
            m.id = store.nextId("chat");
            m.from = user.id;
            m.to = peerId;
            m.message = message;
            m.time = Store.now();
            store.chatMsgs.add(m);

            JSONObject ack = Store.obj();
            ack.put("id", m.id);
            ack.put("session_id", sessionId);
            ack.put("message", store.html(m.message));
            send(ws, reply("send_message", 1, "发送成功", ack));

            JSONObject push = Store.obj();
            push.put("id", m.id);
            push.put("session_id", sessionId);
            push.put("session_user", user.id + "||user");
            push.put("nickname", user.nickname);
            push.put("avatar", store.userAvatar(user));
            push.put("message", store.html(m.message));
            push.put("datetime", Store.dateText(m.time));
            for (WebSocket other : new ArrayList<>(sockets.getOrDefault(peerId, new ArrayList<>()))) {
                send(other, reply("new_message", 1, "ok", push));
            }
        }
    }

    /** The session id for a pair of users, made on first use. */
    private int session(int a, int b) {
        int lo = Math.min(a, b);
        int hi = Math.max(a, b);
        for (Map.Entry<Integer, int[]> e : sessions.entrySet()) {
            if (e.getValue()[0] == lo && e.getValue()[1] == hi) {
                return e.getKey();
            }
        }
        int id = store.nextId("chat_session");
        sessions.put(id, new int[] {lo, hi});
        return id;
    }

    private List<Store.ChatMsg> messages(int a, int b) {
        List<Store.ChatMsg> list = new ArrayList<>();
        for (Store.ChatMsg m : store.chatMsgs) {
            if ((m.from == a && m.to == b) || (m.from == b && m.to == a)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Store.ChatMsg m) -> m.time).thenComparingInt(m -> m.id));
        return list;
    }

    /** The user's conversations, newest first (MsgListItem). */
    private JSONArray sessionList(Store.User me) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : sessions.entrySet()) {
            int[] pair = e.getValue();
            if (pair[0] != me.id && pair[1] != me.id) {
                continue;
            }
            int peerId = pair[0] == me.id ? pair[1] : pair[0];
            Store.User peer = store.user(peerId);
            List<Store.ChatMsg> all = messages(me.id, peerId);
            Store.ChatMsg last = all.isEmpty() ? null : all.get(all.size() - 1);
            int unread = 0;
            for (Store.ChatMsg m : all) {
                if (m.to == me.id && !m.read) {
                    unread++;
                }
            }
            boolean iFollow = store.follows(me, "user", peerId);
            boolean followsMe = peer != null && store.follows(peer, "user", me.id);
            JSONObject o = Store.obj();
            o.put("id", e.getKey());
            o.put("user_id", String.valueOf(me.id));
            o.put("session_type", 0);
            o.put("session_user_id", peerId);
            o.put("session_user", peerId + "||user");
            o.put("createtime", last == null ? Store.now() : last.time);
            o.put("deletetime", 0);
            o.put("deleteuser", "");
            o.put("last_time", last == null ? "" : Store.timeText(last.time));
            o.put("avatar", peer == null ? "" : store.userAvatar(peer));
            o.put("nickname", peer == null ? "" : peer.nickname);
            o.put("last_message", last == null ? "" : Store.plain(last.message).isEmpty() ? "[图片]" : Store.plain(last.message));
            o.put("unread_msg_count", unread);
            o.put("online", sockets.getOrDefault(peerId, new ArrayList<>()).isEmpty() ? 0 : 1);
            o.put("follow_status", iFollow && followsMe ? "互相关注" : iFollow ? "已关注" : followsMe ? "关注了你" : "未关注");
            o.put("follow_color", iFollow ? "#3B82F6" : "#6B7280");
            o.put("follow_bg_color", iFollow ? "#DBEAFE" : "#F3F4F6");
            o.put("sort_time", last == null ? 0 : last.time);
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("sort_time")).reversed());
        JSONArray array = new JSONArray();
        array.addAll(rows);
        return array;
    }

    private static JSONObject reply(String msgtype, int code, String msg, Object data) {
        JSONObject o = Store.obj();
        o.put("msgtype", msgtype);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static void send(WebSocket ws, JSONObject message) {
        ws.send(JSON.toJSONString(message, SerializerFeature.DisableCircularReferenceDetect));
    }
}
