package com.belbenor.jilianshe.http.entity;

/**
 * One page of CommentOut rows with the current and last page numbers.
 */
public class CommentOutWrap extends ListWrap<CommentOut> {
}
