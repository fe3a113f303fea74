/*
 * Wraps a single AddSession value as an event object; the constructor sets it, and setData can
 * replace it.
 */
package com.belbenor.jilianshe.event;

import com.belbenor.jilianshe.service.entity.AddSession;

public class ChatSessionInitEvent {
    private AddSession data;

    public ChatSessionInitEvent(AddSession data) {
        this.data = data;
    }

    public AddSession getData() {
        return data;
    }

    public void setData(AddSession data) {
        this.data = data;
    }
}
