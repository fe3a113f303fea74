package com.belbenor.jilianshe.service.entity;

import java.util.List;

/**
 * The messages of one chat_record time group: the time text and the messages in order.
 */
public class ChatRecordItem {

    private String datetime;
    private List<ChatRecordData> data;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<ChatRecordData> getData() {
        return data;
    }

    public void setData(List<ChatRecordData> data) {
        this.data = data;
    }
}
