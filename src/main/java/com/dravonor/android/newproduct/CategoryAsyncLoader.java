/*
 * Loads on a background thread, through the database singleton, the list from getAllCategory that
 * the category screen scans to show its buttons; it holds no state and applies no filter.
 */
package com.dravonor.android.newproduct;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

public class CategoryAsyncLoader extends AsyncTaskLoader<List<NewProducts>> {

    private static final String TAG = CategoryAsyncLoader.class.getSimpleName();


    public CategoryAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<NewProducts> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllCategory();
    }
}
