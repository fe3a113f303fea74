package com.belbenor.jilianshe.http.entity;

/**
 * A list of community posts. The paged lists also carry the current and last page numbers.
 */
public class HomeCommunityPaperWrapEntity extends ListWrap<HomeCommunityPaperEntity> {
}
