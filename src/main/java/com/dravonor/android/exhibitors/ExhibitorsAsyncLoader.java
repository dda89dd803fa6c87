/*
 * Loads the short form of every exhibitor from the database on a background thread, for use
 * through the loader framework.
 */
package com.dravonor.android.exhibitors;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;

import java.util.List;

public class ExhibitorsAsyncLoader extends AsyncTaskLoader<List<ExhibitorSmall>> {

    public ExhibitorsAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<ExhibitorSmall> loadInBackground() {
        // Runs on the loader's worker thread. The result goes to the loader callbacks on the main
        // thread.
        return DatabaseManager.getInstance(getContext()).getAllExhibitorSmall();
    }

}
