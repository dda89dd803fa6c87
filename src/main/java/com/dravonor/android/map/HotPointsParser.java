/*
 * Turns a pavilion's hotpoint records into clickable map stands and decides where a tap on one of
 * them navigates. getHotPoints loads the records for a pavilion code and wraps each one in a
 * HotPointStand carrying its link and coordinate. Every stand shares one static callback, and that
 * callback turns the link prefix into a navigation event posted on the default EventBus.
 */
package com.dravonor.android.map;

import android.content.Context;
import android.net.Uri;

import com.dravonor.android.MainActivity;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.map.beans.HotPointStand;
import com.dravonor.android.network.images.UpdatableImageHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotPointsParser {

    public static final String TAG = HotPointsParser.class.getSimpleName();

    /**
     * Stateless and shared by every stand built in getHotPoints, so it only reads the clicked
     * stand's link. Links with no "info_" or "pad_" prefix, or with an unlisted "info_" suffix,
     * post nothing.
     */
    private static final HotPointStand.OnHotPointClickedCallback HOT_POINT_CALLBACK = new HotPointStand.OnHotPointClickedCallback() {
        @Override
        public void onHotPointClicked(Context context, HotPointStand hotPoint) {
            String link = hotPoint.getHotPointLink();
            if (link == null) {
                return;
            }

            if (link.startsWith("info_")) {
                if (link.startsWith("info_rist")) { //Restaurant
                    // Prendo il path del ristorante
                    Uri imagePath = UpdatableImageHelper.getDBImageUri(context, new UpdatableImage(UpdatableImage.TYPE_RIST, link.replace("info_","")));
                    // Without a stored image for this id, it falls back to the same info detail
                    // page (index 3) that the bar and nursery links use.
                    if (imagePath == null) {
                        // NO menu -> si trasforma nelle informazioni dei ristoranti
                        EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(3));
                    } else {
                        EventBus.getDefault().post(new MainActivity.EventTransactToRestaurantMenuFragment(imagePath));
                    }
                } else if (link.startsWith("info_bar") || link.startsWith("info_nursery")) {
                    // Bar
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(3));
                } else if (link.startsWith("info_prenotaz")) {
                    // Prenotazione
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(4));
                } else if (link.startsWith("info_infopoint")) {
                    // Info point
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(0));
                }

            } else if (link.startsWith("pad_")) {
                // The pavilion code is the link without "pad_", so "pad_12" opens pavilion "12".
                EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(link.replace("pad_","")));
            }
        }
    };

    /**
     * Records are looked up by the code with "pad_" in front, so code "12" queries "pad_12". A
     * null result becomes an empty list, so callers can always iterate.
     */
    public static List<HotPointStand> getHotPoints(Context context, String codicePadiglione) {
        List<Hotpoint> hotPoints = DatabaseManager.getInstance(context).getHotpoints("pad_" + codicePadiglione);

        if (hotPoints == null) {
            return new ArrayList<>();
        }

        List<HotPointStand> hotPointsList = new ArrayList<>();

        for (Hotpoint hotpoint : hotPoints) {
            HotPointStand hps = new HotPointStand(HOT_POINT_CALLBACK, hotpoint.getLink());
            hps.setCoordinate(hotpoint.getCoord());
            hotPointsList.add(hps);
        }
        return hotPointsList;
    }
}
