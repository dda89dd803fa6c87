/*
 * Background job that downloads the info list, stores it, records the refresh time and tells
 * listeners through the EventBus. The foreground notification shown at the start is stopped after
 * either outcome; on error nothing is stored and no event is posted.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class InfoDownloadIntentService extends IntentService {

    public static final String TAG = InfoDownloadIntentService.class.getSimpleName();

    public InfoDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);

        ViOroNetworkManager.getInstance(this).getInfoUtili(new ResultCallback<List<Info>>() {
            @Override
            public void onSuccess(List<Info> result) {
                DatabaseManager.getInstance(InfoDownloadIntentService.this).addInfo(result);
                // Saved after the data is written, so the stored time marks a finished refresh; a
                // failed download leaves the previous time in place.
                UserDataManager.saveLastInfosRefresh(System.currentTimeMillis(), InfoDownloadIntentService.this);
                // Posted after the database write, so subscribers that react by reading the
                // database already find the new rows.
                EventBus.getDefault().post(new EventInfoUpdated());
                NotificationsHelper.stopForeground(InfoDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG, "Unable to download info in background");
                NotificationsHelper.stopForeground(InfoDownloadIntentService.this);
            }
        });
    }

    /**
     * Carries no data; receiving it only signals that fresh info has been stored.
     */
    public static class EventInfoUpdated{}
}
