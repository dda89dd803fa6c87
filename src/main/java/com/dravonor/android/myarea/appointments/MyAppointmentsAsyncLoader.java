/*
 * Loads all of the user's appointments from the local database on a background thread, returning
 * the list through AsyncTaskLoader to whoever registered for this loader's results.
 */
package com.dravonor.android.myarea.appointments;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;

import java.util.List;

public class MyAppointmentsAsyncLoader extends AsyncTaskLoader<List<Appointment>> {

	private static final String TAG = "MyAppointmentsAsyncLoader";

	public MyAppointmentsAsyncLoader(Context context) {
		super(context);
	}

	@Override
	public List<Appointment> loadInBackground() {
		return DatabaseManager.getInstance(getContext()).getAllMyAppointments();
	}
}
