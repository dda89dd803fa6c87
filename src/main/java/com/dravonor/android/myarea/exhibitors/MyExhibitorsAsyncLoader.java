/*
 * Loads the user's exhibitor list through the shared database manager on a background thread and
 * delivers it to the loader's callbacks, which in this package are implemented by the
 * my-exhibitors fragment.
 */
package com.dravonor.android.myarea.exhibitors;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;

import java.util.List;

public class MyExhibitorsAsyncLoader extends AsyncTaskLoader<List<ExhibitorSmall>> {

	
	public MyExhibitorsAsyncLoader(Context context) {
		super(context);
	}

	@Override
	public List<ExhibitorSmall> loadInBackground() {

		// AsyncTaskLoader calls this on a worker thread, so the database query stays off the UI
		// thread.
		return DatabaseManager.getInstance(getContext()).getAllMyExhibitors();
	}

}
