/*
 * Fieldless marker that the phone-binding fragment posts on EventBus after a successful logout.
 */
package com.belbenor.jilianshe.event;

public class LogoutEvent {
}
