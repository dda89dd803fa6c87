package com.dravonor.android.network.images;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import java.util.Date;

public class UpdatableImageHelper {

    public final static String TAG = UpdatableImageHelper.class.getSimpleName();

    /**
     * Returns the stored URL for img's id when the database has a non-empty one. Otherwise it
     * falls back to img's own URL, or returns null when that is empty too.
     */
    public static Uri getDBImageUri(final Context context, final UpdatableImage img){
        UpdatableImage dbImage = DatabaseManager.getInstance(context).getUpdatableImage(img.getId());

        if(dbImage == null || TextUtils.isEmpty(dbImage.getUrl())) {
            Log.d(TAG, "No image on DB for: " + img.getId());

            if(TextUtils.isEmpty(img.getUrl())) return null;

            return Uri.parse(img.getUrl());
        } else {
            return  Uri.parse(dbImage.getUrl());
        }
    }

    public static void getUpdatedImageUri(final Context context, final UpdatableImage img, final UpdatableImageAvailableCallback callback){
        UpdatableImage dbImage = DatabaseManager.getInstance(context).getUpdatableImage(img.getId());

        // Compare against the stored copy when there is one, so a URL that is already saved does
        // not count as an update again.
        final UpdatableImage finalImage = dbImage != null? dbImage : img;

        ViOroNetworkManager.getInstance(context).getMapUpdate(img.getId(), new ResultCallback<UpdatableImage>() {
            @Override
            public void onSuccess(UpdatableImage result) {

                // Only a changed URL is saved and reported, and case is ignored in the comparison;
                // a compared image without a URL always counts as changed. The saved record gets
                // the local id and the current time in milliseconds as its last update.
                if(finalImage.getUrl() == null || !finalImage.getUrl().equalsIgnoreCase(result.getUrl())){
                    //image update
                    result.setId(finalImage.getId());
                    result.setLastUpdate(new Date().getTime());
                    DatabaseManager.getInstance(context).addUpdatableImage(result);
                    //callback to update ui with the new uri
                    callback.onNewImageAvailable(result);
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "Unable to retrieve image for: " + finalImage.getId());
            }
        });
    }


    public interface UpdatableImageAvailableCallback{
        void onNewImageAvailable(UpdatableImage img);
    }
}
