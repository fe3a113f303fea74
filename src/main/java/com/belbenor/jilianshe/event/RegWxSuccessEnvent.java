/*
 * Holds no fields; an instance signals only through its type.
 */
package com.belbenor.jilianshe.event;

public class RegWxSuccessEnvent {
}
