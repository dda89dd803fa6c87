/*
 * Carries no data; its only member is a log tag that nothing reads.
 */
package com.dravonor.android.myarea.eventbus;

public class EventTransactToMyAppointments {
	
	@SuppressWarnings("unused")
	private static final String TAG = EventTransactToMyAppointments.class.getSimpleName();

}
