/*
 * Holds the action string for a broadcast about appointment state changes.
 */
package com.altalix.goodlawyer.receiver;

public class BroadcastRelatedConstants {
	public static final String BROADCAST_APPOINTMENT_STATE_NEED_CHANGE="com.altalix.goodlawyer.appointment_state_need_change";
}
