package com.belbenor.jilianshe.event;

/**
 * 注册成功事件
 */
public class RegSuccessEvent {
}
