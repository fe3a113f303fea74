package com.belbenor.jilianshe.event;

/**
 * 收藏事件
 */
public class CollectionEvent {
}
