package com.belbenor.jilianshe.http.entity;

/**
 * One page of the black list plus the current and last page numbers.
 */
public class BlackUserWrap extends ListWrap<BlackUser> {
}
