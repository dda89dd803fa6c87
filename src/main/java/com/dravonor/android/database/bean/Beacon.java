package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Proximity beacon of the fair; its id also keys the time of its last notification in the
 * preferences.
 */
@DatabaseTable
public class Beacon {

    @DatabaseField(id = true)
    private int beaconId;

    public Beacon() {
    }

    public int getBeaconId() {
        return beaconId;
    }
}
