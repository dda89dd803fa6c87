/*
 * Runs the database read on a background thread for the list fragment; with no onStartLoading
 * override, it reads only when forceLoad is called.
 */
package com.dravonor.android.vcard;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;

import java.util.List;

/**
 * AsyncTaskLoader responsible for reading all stored vCards from the database
 */
public class MyVcardAsyncLoader extends AsyncTaskLoader<List<VCard>> {

    public MyVcardAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<VCard> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllMyVCards();
    }
}
