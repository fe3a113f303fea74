package com.belbenor.jilianshe.http.entity;

/**
 * The cate_news part of a category page: one page of news and the number of the last page.
 */
public class HomeCateNewsEntity extends ListWrap<HomeNewsEntity> {
}
