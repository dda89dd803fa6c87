/*
 * Represents the whole fairground as a pavilion with code fiera and image fair_72dpi.png. Its
 * stands are one district stand per pavilion group read from the database, and its image size is
 * fixed at 2343 by 1198.
 */
package com.dravonor.android.map.pavillion;

import android.content.Context;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Stand;

import java.util.ArrayList;
import java.util.List;

public class QuartiereFieristico extends Pavilion {
    private static final String TAG = QuartiereFieristico.class.getSimpleName();

    public static final float IMAGE_WIDTH = 2343;
    public static final float IMAGE_HEIGHT = 1198;

    public QuartiereFieristico(Context context, String path) {
        super(context, "fiera", path, "fair_72dpi.png", null);

        // Each group becomes one stand, in database order; an empty group list leaves the pavilion
        // with no stands.
        List<PavilionGroup> pavilionGroupList = DatabaseManager.getInstance(context).getPavilionGroupList();
        List<Stand> districs = new ArrayList<>();
        for (PavilionGroup pavilionGroup : pavilionGroupList) {
            districs.add(pavilionGroup.getAsDistrictStand());
        }
        setStands(districs);
    }

    @Override
    public float getImageWidth() {
        return IMAGE_WIDTH;
    }

    @Override
    public float getImageHeight() {
        return IMAGE_HEIGHT;
    }

}
