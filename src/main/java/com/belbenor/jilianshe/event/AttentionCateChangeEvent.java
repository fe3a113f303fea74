/*
 * Carries one category entity as an event object; the constructor sets it, and the setter lets the
 * holder replace it.
 */
package com.belbenor.jilianshe.event;

import com.belbenor.jilianshe.http.entity.PlatformCateEntity;

public class AttentionCateChangeEvent {
    private PlatformCateEntity platformCateEntity;

    public AttentionCateChangeEvent(PlatformCateEntity platformCateEntity) {
        this.platformCateEntity = platformCateEntity;
    }

    public PlatformCateEntity getPlatformCateEntity() {
        return platformCateEntity;
    }

    public void setPlatformCateEntity(PlatformCateEntity platformCateEntity) {
        this.platformCateEntity = platformCateEntity;
    }
}
