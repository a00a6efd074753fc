/*
 * Notification ids passed to NotificationManager.notify; posting again under one id replaces the
 * earlier notification of that kind.
 */
package com.altalix.goodlawyer.notification;

public class NotificationIDs { 
	public static final int NOTIFICATION_ID_PHONE_APPOINTMENT = 0;
	public static final int NOTIFICATION_ID_REPLAY = 1;
	public static final int NOTIFICATION_ID_CHANGE_APPOINTMENT_REQUEST = 2;
	public static final int NOTIFICATION_ID_CUSTOMED = 3;
}
