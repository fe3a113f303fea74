/*
 * Parses incoming socket frames and builds outgoing ones. onMessage reads msgtype, data and code
 * from each JSON frame and posts one EventBus event per recognised msgtype, marking the session
 * logged in on "online". Each send method returns false until logged in; otherwise it wraps an
 * action as {c: "Message", a: action, data} and writes it through MainService's shared socket. The
 * sends return true after handing the text over, without looking at the socket's own send result.
 */
package com.belbenor.jilianshe.service;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.belbenor.jilianshe.event.ChatRecordEvent;
import com.belbenor.jilianshe.event.ChatSendEvent;
import com.belbenor.jilianshe.event.ChatSessionInitEvent;
import com.belbenor.jilianshe.event.MsgListGetSuccessEvent;
import com.belbenor.jilianshe.event.NewMessageEvent;
import com.belbenor.jilianshe.event.SocketFailEvent;
import com.belbenor.jilianshe.event.SocketLoginSuccessEvent;
import com.belbenor.jilianshe.service.entity.AddSession;
import com.belbenor.jilianshe.service.entity.ChatRecord;
import com.belbenor.jilianshe.service.entity.MsgListItem;
import com.belbenor.jilianshe.service.entity.NewMessage;
import com.belbenor.jilianshe.utils.MyLog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocketUtil {


    public static void onMessage(String msgresult) {
        JSONObject resultJson = JSONObject.parseObject(msgresult);
        // Frames that parse to null are dropped.
        if (resultJson == null) {
            return;
        }
        String msgtype = resultJson.getString("msgtype");
        String data = resultJson.getString("data");

        // getIntValue reads a missing code as 0, so a send_message frame without a code is also
        // reported as a failure.
        int code = resultJson.getIntValue("code");
        if (code == 0) {
            String msg = resultJson.getString("msg");
            if ("send_message".equals(msgtype)) {
                EventBus.getDefault().post(new SocketFailEvent(msg));
            }
        }

        // The msgtype checks are separate ifs rather than else-ifs, but each frame carries one
        // msgtype, so at most one of these branches matches it.
        if ("online".equals(msgtype)) {
            SocketUtil.setLoginSuccess();
            EventBus.getDefault().post(new SocketLoginSuccessEvent());
        }

        if ("add_session".equals(msgtype)) {
            AddSession sessionInfo = JSONObject.parseObject(data, AddSession.class);
            EventBus.getDefault().post(new ChatSessionInitEvent(sessionInfo));
        }

        if ("message_list".equals(msgtype)) {
            // For message_list, data holds a JSON array, which is parsed into a list rather than a
            // single object.
            List<MsgListItem> dataList = JSONArray.parseArray(data, MsgListItem.class);
            EventBus.getDefault().post(new MsgListGetSuccessEvent(dataList));
        }

        if ("chat_record".equals(msgtype)) {
            // Fastjson's special-key detection is turned off, so reference-style keys inside
            // record content are read as plain keys.
            ChatRecord chatRecord = JSONObject.parseObject(data, ChatRecord.class, Feature.DisableSpecialKeyDetect);
            EventBus.getDefault().post(new ChatRecordEvent(chatRecord));
        }

        if("new_message".equals(msgtype)){
            NewMessage newMessage = JSONObject.parseObject(data, NewMessage.class);
            EventBus.getDefault().post(new NewMessageEvent(newMessage));
        }

    }

    public static void setLoginSuccess() {
        SocketStatus.getInstance().setLogin(true);
    }

    public static void setLoginFail() {
        SocketStatus.getInstance().setLogin(false);
    }

    public static boolean isLogin() {
        return SocketStatus.getInstance().isLogin();
    }


    /**
     * Sends {"c":"Message","a":"session_list"} with no data part.
     */
    public static boolean sendActionGetSessionList() {
        if (!isLogin()) {
            return false;
        }
        JSONObject msgObject = new JSONObject();
        msgObject.put("c", "Message");
        msgObject.put("a", "session_list");
        String msgJsonStr = msgObject.toJSONString();
        MainService.mWebsocket.send(msgJsonStr);
        return true;
    }

    public static boolean sendActionAddSession(String userId) {
        if (!isLogin()) {
            return false;
        }
        JSONObject msgObject = new JSONObject();
        msgObject.put("c", "Message");
        msgObject.put("a", "add_session");

        JSONObject dataObject = new JSONObject();
        dataObject.put("user_id", userId);

        msgObject.put("data", dataObject);

        String msgJsonStr = msgObject.toJSONString();
        MyLog.c("msgJsonStr:" + msgJsonStr);
        MainService.mWebsocket.send(msgJsonStr);
        return true;
    }

    /**
     * The action sent is chat_record; the server's answer comes back as a chat_record frame and is
     * posted as ChatRecordEvent.
     */
    public static boolean sendActionGetMsgList(int sessionId, int page) {
        if (!isLogin()) {
            return false;
        }
        JSONObject msgObject = new JSONObject();
        msgObject.put("c", "Message");
        msgObject.put("a", "chat_record");

        JSONObject dataObject = new JSONObject();
        // e.g. sessionId 5 and page 2 give
        // {"c":"Message","a":"chat_record","data":{"session_id":5,"page":2}}.
        dataObject.put("session_id", sessionId);
        dataObject.put("page", page);

        msgObject.put("data", dataObject);

        String msgJsonStr = msgObject.toJSONString();
        Log.e("TAG111", "发送消息:" + msgJsonStr);
        MainService.mWebsocket.send(msgJsonStr);
        return true;
    }

    public static boolean sendMsg(int sessionId, String msg) {
        if (!isLogin()) {
            return false;
        }
        JSONObject msgObject = new JSONObject();
        msgObject.put("c", "Message");
        msgObject.put("a", "send_message");

        JSONObject dataObject = new JSONObject();
        dataObject.put("session_id", sessionId);
        dataObject.put("message", msg);

        msgObject.put("data", dataObject);

        String msgJsonStr = msgObject.toJSONString();
        MyLog.c("msgJsonStr:" + msgJsonStr);
        MainService.mWebsocket.send(msgJsonStr);
        // ChatSendEvent is posted right after the send, before any server reply; a rejection
        // arrives later through onMessage as SocketFailEvent.
        EventBus.getDefault().post(new ChatSendEvent());
        return true;
    }


    public static boolean sendImg(int sessionId, String imgUrl) {
        if (!isLogin()) {
            return false;
        }
        JSONObject msgObject = new JSONObject();
        msgObject.put("c", "Message");
        msgObject.put("a", "send_message");

        JSONObject dataObject = new JSONObject();
        dataObject.put("session_id", sessionId);
        // An image goes out as an ordinary send_message whose message text is an HTML img tag.
        dataObject.put("message", createImgTag(imgUrl));

        msgObject.put("data", dataObject);

        String msgJsonStr = JSON.toJSONString(msgObject);
        MyLog.c("msgJsonStr:" + msgJsonStr);
        MainService.mWebsocket.send(msgJsonStr);
        EventBus.getDefault().post(new ChatSendEvent());
        return true;
    }


    /**
     * e.g. pic.png becomes <img src="pic.png" />; the URL is inserted as is.
     */
    public static String createImgTag(String url) {
        String imgTag = "<img src=\"";
        imgTag += url;
        imgTag += "\"";
        imgTag += " />";
        return imgTag;
    }

    /**
     * Fetches the image over the network on the calling thread, which Android forbids on the main
     * thread. Any exception, including a null drawable reaching setBounds, makes it return null;
     * otherwise the bounds are set to the image's intrinsic size.
     */
    public static Drawable UrlToDrawable(String url) {
        Drawable drawable = null;
        try {
            URL imgUrl = new URL(url);
            try (InputStream inputStream = (InputStream) imgUrl.getContent()) {
                drawable = Drawable.createFromStream(inputStream, "src");
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }
}
