/*
 * Background job that downloads the geo beacon list, stores it, and records whether the server
 * reports the feature as available. onHandleIntent shows a foreground notification, then asks the
 * network manager for the list, and either callback ends the foreground state. On success the
 * stored flag is read before and after it is overwritten, so a change can be broadcast on the
 * EventBus.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.network.GeoBeaconList;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

public class GeoBeaconDownloadIntentService extends IntentService {

    public static final String TAG = GeoBeaconDownloadIntentService.class.getSimpleName();

    public GeoBeaconDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Shown before the request, so every callback path has to end with stopForeground.
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getGeoBeaconList(new ResultCallback<GeoBeaconList>() {
            @Override
            public void onSuccess(GeoBeaconList result) {

                // Read before the write below; read after it, the comparison would always match
                // and no change event would ever be posted.
                boolean oldState = UserDataManager.isImHereFeatureEnabled(GeoBeaconDownloadIntentService.this);

                //save feature available status
                UserDataManager.setImHereFeatureState(GeoBeaconDownloadIntentService.this, result.isFeatureAvailable());

                //save geobeacons
                DatabaseManager.getInstance(GeoBeaconDownloadIntentService.this).addBeaconGeo(result.getBeaconGeoList());

                // Posts only on a change, e.g. false before and true now; a repeated true sends
                // nothing.
                if(oldState != result.isFeatureAvailable()){
                    //the feature state has changed let's send a message
                    EventBus.getDefault().post(new MainActivity.EventImHereStateChanged(result.isFeatureAvailable()));
                }

                NotificationsHelper.stopForeground(GeoBeaconDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG, "Unable to download geo beacons in background");
                // On failure neither the flag nor the beacons are touched, so no event is posted.
                NotificationsHelper.stopForeground(GeoBeaconDownloadIntentService.this);
            }
        });
    }
}
