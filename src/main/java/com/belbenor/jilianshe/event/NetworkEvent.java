package com.belbenor.jilianshe.event;

/**
 * 网络状态改变事件
 */
public class NetworkEvent {
}
