/*
 * Wraps a single NewMessage as an event object; the constructor sets it, and setData can replace
 * it.
 */
package com.belbenor.jilianshe.event;

import com.belbenor.jilianshe.service.entity.NewMessage;

public class NewMessageEvent {
    private NewMessage data;

    public NewMessageEvent(NewMessage data) {
        this.data = data;
    }

    public NewMessage getData() {
        return data;
    }

    public void setData(NewMessage data) {
        this.data = data;
    }
}
