package com.belbenor.jilianshe.http.entity;

/**
 * The account's feedback entries plus the current and last page numbers.
 */
public class FeedbackWrap extends ListWrap<Feedbackitem> {
}
