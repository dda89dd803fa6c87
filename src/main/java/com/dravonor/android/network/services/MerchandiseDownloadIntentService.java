/*
 * Background job that downloads the merchandise list and hands it whole to the database. It shows
 * a foreground notification before the request and stops it in both the success and the error
 * callback, so every outcome of the request ends the foreground state.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

public class MerchandiseDownloadIntentService extends IntentService {

    public static final String TAG = MerchandiseDownloadIntentService.class.getSimpleName();

    public MerchandiseDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getMerchandiseList(new ResultCallback<List<Merchandise>>() {
            @Override
            public void onSuccess(List<Merchandise> result) {

                // The list is passed on without filtering or timestamps; how it merges with rows
                // already stored is left to addAllMerchandise.
                DatabaseManager.getInstance(MerchandiseDownloadIntentService.this).addAllMerchandise(result);
                Log.d("DATABASE LOAD", "DATABASE CARICATO");
                NotificationsHelper.stopForeground(MerchandiseDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                // On failure nothing is written, and the error code is not logged.
                Log.d(TAG, "Unable to download merchandise list in background");
                NotificationsHelper.stopForeground(MerchandiseDownloadIntentService.this);
            }
        });
    }
}
