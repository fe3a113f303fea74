/*
 * Keeps four int paging counters as private fields with no accessors, so each stays 0 unless
 * written by reflection.
 */
package com.belbenor.jilianshe.http.entity;

public class AttentionPageWrap {

    private int total;
    private int per_page;
    private int current_page;
    private int last_page;
}
