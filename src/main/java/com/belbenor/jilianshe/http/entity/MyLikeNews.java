package com.belbenor.jilianshe.http.entity;

/**
 * One liked news entry: the cover image and tags, and the news itself in news, as a browsed one.
 */
public class MyLikeNews extends HistoryNews {
}
