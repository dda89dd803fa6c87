/*
 * Loads the user's events for MyCheckinFragment. loadInBackground reads them through
 * DatabaseManager.getAllMyEvents off the main thread, and the list reaches onLoadFinished. Each
 * forceLoad queries the database again.
 */
package com.dravonor.android.myarea.checkin;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;

import java.util.List;

public class MyCheckinsAsyncLoader extends AsyncTaskLoader<List<Event>> {
    private static final String TAG = "MyCheckinsAsyncLoader";

    public MyCheckinsAsyncLoader(final Context context) {
        super(context);
    }

    @Override
    public List<Event> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllMyEvents();
    }
}
