/*
 * Loads new products in the background for the one category string given at construction, passing
 * it, possibly null, to the database singleton; the filter cannot change for the loader's life.
 */
package com.dravonor.android.newproduct;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

public class NewProductAsycLoader extends AsyncTaskLoader<List<NewProducts>> {
    private static final String TAG = NewProductAsycLoader.class.getSimpleName();
    private String mCat = null;

    public NewProductAsycLoader(Context context, String cat) {
        super(context);
        mCat = cat;
    }

    @Override
    public List<NewProducts> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllNewProduct(mCat);
    }
}
