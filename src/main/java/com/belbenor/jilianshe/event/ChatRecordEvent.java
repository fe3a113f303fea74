/*
 * Wraps a single ChatRecord as an event object; the constructor sets it, and setData can replace
 * it.
 */
package com.belbenor.jilianshe.event;

import com.belbenor.jilianshe.service.entity.ChatRecord;

public class ChatRecordEvent {
    private ChatRecord data;

    public ChatRecordEvent(ChatRecord data) {
        this.data = data;
    }

    public ChatRecord getData() {
        return data;
    }

    public void setData(ChatRecord data) {
        this.data = data;
    }
}
