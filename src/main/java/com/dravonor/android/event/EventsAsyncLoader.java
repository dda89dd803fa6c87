/*
 * Loads, off the main thread, the events of one type from the local database for a LoaderManager
 * client; the type fixed in the constructor is passed unchanged to getAllEvents.
 */
package com.dravonor.android.event;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;

import java.util.List;

public class EventsAsyncLoader extends AsyncTaskLoader<List<Event>> {

    private static final String TAG = "EventsAsyncLoader";
    private int tipo = 0;

    public EventsAsyncLoader(Context context, int type) {

        super(context);

        tipo = type;

    }

    @Override
    public List<Event> loadInBackground() {

        return DatabaseManager.getInstance(getContext()).getAllEvents(tipo);

    }

}
