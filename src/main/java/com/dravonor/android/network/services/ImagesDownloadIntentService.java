/*
 * Background job that downloads the list of updatable images, removes the entries with excluded
 * ids, stamps the rest with one shared timestamp and saves them. A foreground notification is
 * shown before the request and stopped on either result.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.Date;
import java.util.List;

public class ImagesDownloadIntentService extends IntentService {

    public static final String TAG = ImagesDownloadIntentService.class.getSimpleName();

    public ImagesDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).imageGetUpdate(new ResultCallback<List<UpdatableImage>>() {
            @Override
            public void onSuccess(List<UpdatableImage> result) {

                // Taken once, so every saved image gets the same last-update time in milliseconds.
                long lastupdate = new Date().getTime();

                // The index advances only when an item is kept; after remove(i) the next item
                // shifts into slot i and is checked on the next pass.
                for(int i=0; i< result.size(); ){
                    UpdatableImage img = result.get(i);
                    // Ids that start with codpad or equal fiera are removed and never saved; both
                    // checks are case-sensitive.
                    if(img.getId().startsWith("codpad") || img.getId().equals("fiera")){
                        result.remove(i);
                    } else {
                        img.setLastUpdate(lastupdate);
                        i++;
                    }
                }

                //write results

                DatabaseManager.getInstance(ImagesDownloadIntentService.this).addUpdatableImage(result);
                Log.d(TAG, "Images downloaded");

                NotificationsHelper.stopForeground(ImagesDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG, "Unable to download images in background");
                NotificationsHelper.stopForeground(ImagesDownloadIntentService.this);
            }
        });
    }
}
