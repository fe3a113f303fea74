/*
 * Holds one page of chat history: a list of record items, the session's info, and two page markers
 * kept as strings. Accessors only store and return references, with no checks, and unset fields
 * read as null.
 */
package com.belbenor.jilianshe.service.entity;

import java.util.List;

public class ChatRecord {
    private List<ChatRecordItem> chat_record;
    private ChatRecordSessionInfo session_info;
    /**
     * Kept as a String, not a number, so callers must parse it before doing any page arithmetic.
     */
    private String next_page;
    private String page;

    public List<ChatRecordItem> getChat_record() {
        return chat_record;
    }

    public void setChat_record(List<ChatRecordItem> chat_record) {
        this.chat_record = chat_record;
    }

    public ChatRecordSessionInfo getSession_info() {
        return session_info;
    }

    public void setSession_info(ChatRecordSessionInfo session_info) {
        this.session_info = session_info;
    }

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
