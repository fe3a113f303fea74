package com.belbenor.jilianshe.http.entity;

/**
 * One page of news from followed sources or from one game, with the number of the last page.
 */
public class HomeFollowEntity extends ListWrap<HomeNewsEntity> {
}
