/*
 * Background job that downloads the hotpoint list, drops hotpoints linking to pavilions the local
 * database does not hold, and stores the rest. The filter reads the pavilion groups already saved
 * in the database; if none are stored yet, every hotpoint whose link starts with pad_ is dropped.
 * A foreground notification covers the request and is stopped on success or error.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.ArrayList;
import java.util.List;

public class HotpointDownloadIntentService extends IntentService {

    public static final String TAG = HotpointDownloadIntentService.class.getSimpleName();

    public HotpointDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getHotpointsList(new ResultCallback<List<Hotpoint>>() {
            @Override
            public void onSuccess(List<Hotpoint> result) {

                // Read once per download and reused for every hotpoint in the loop below.
                List<PavilionGroup> padiglioni = DatabaseManager.getInstance(HotpointDownloadIntentService.this).getPavilionGroupList();

                //filter non-available pavilions
                List<Hotpoint> filtered = new ArrayList<Hotpoint>();
                for(Hotpoint h : result){
                    // Only links with the pad_ prefix are checked against the pavilions; a null
                    // link would throw here.
                    if(h.getLink().startsWith("pad_")){
                        boolean found = false;
                        for(PavilionGroup g : padiglioni){
                            for(PavilionGroup.PavilionGroupChild c : g.getPadiglioni()){
                                // Matches by prefixing the pavilion code, e.g. code A1 matches the
                                // link pad_A1; the comparison is case-sensitive.
                                if(("pad_"+ c.getCodicePadiglione()).equals(h.getLink())){
                                    found = true;
                                    filtered.add(h);
                                    break;
                                }
                            }
                            // The inner break only leaves the child loop, so this second break
                            // also stops the group loop and keeps a hotpoint from being added
                            // twice when several groups list the same code.
                            if(found) break;
                        }
                    } else {
                        // Links without the prefix are kept without any check.
                        filtered.add(h);
                    }
                }

                DatabaseManager.getInstance(HotpointDownloadIntentService.this).addHotpoints(filtered);
                NotificationsHelper.stopForeground(HotpointDownloadIntentService.this);
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG, "Unable to download hotpoint list in background");
                NotificationsHelper.stopForeground(HotpointDownloadIntentService.this);
            }
        });
    }
}
