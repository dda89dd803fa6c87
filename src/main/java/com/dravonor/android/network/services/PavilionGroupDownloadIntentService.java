/*
 * Background job that downloads the pavilion groups and saves them through setPavilionGroupList;
 * getPavilionGroupList is what the hotpoint download filters its pad_ links against. A foreground
 * notification is shown before the request and stopped on either result.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

public class PavilionGroupDownloadIntentService extends IntentService {

    public static final String TAG = PavilionGroupDownloadIntentService.class.getSimpleName();

    public PavilionGroupDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getPavilionGroupList(new ResultCallback<List<PavilionGroup>>() {
            @Override
            public void onSuccess(List<PavilionGroup> result) {

                DatabaseManager.getInstance(PavilionGroupDownloadIntentService.this).setPavilionGroupList(result);
                // An empty list is still passed to setPavilionGroupList and logged as 0 groups.
                Log.d(TAG, result.size() + " pavilion groups downloaded and saved to db");
                NotificationsHelper.stopForeground(PavilionGroupDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                // Unlike the other download jobs here, this one logs the error code it receives.
                Log.d(TAG, "Unable to download pavilion group list with error code: " + errorCode);
                NotificationsHelper.stopForeground(PavilionGroupDownloadIntentService.this);
            }
        });
    }
}
