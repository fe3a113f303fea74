/*
 * Carries a list of message items as an event object; the list reference is stored as given, not
 * copied, and setListData can replace it.
 */
package com.belbenor.jilianshe.event;

import com.belbenor.jilianshe.service.entity.MsgListItem;

import java.util.List;

public class MsgListGetSuccessEvent {
    private List<MsgListItem> listData;

    public MsgListGetSuccessEvent(List<MsgListItem> listData) {
        this.listData = listData;
    }

    public List<MsgListItem> getListData() {
        return listData;
    }

    public void setListData(List<MsgListItem> listData) {
        this.listData = listData;
    }
}
