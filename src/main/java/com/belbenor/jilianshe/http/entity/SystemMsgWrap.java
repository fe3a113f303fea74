package com.belbenor.jilianshe.http.entity;

/**
 * One page of system notifications plus the current and last page numbers.
 */
public class SystemMsgWrap extends ListWrap<SystemMsg> {
}
