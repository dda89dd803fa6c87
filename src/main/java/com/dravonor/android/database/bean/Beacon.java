package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Proximity beacon of the fair, known by its major and minor, with the notice shown when the phone
 * comes near it; its id also keys the time of its last notification in the preferences.
 */
@DatabaseTable
public class Beacon {

    @DatabaseField(id = true)
    private int beaconId;

    @DatabaseField
    private int major;

    @DatabaseField
    private int minor;

    @DatabaseField
    private String titolo;

    @DatabaseField
    private String messaggio;

    public Beacon() {
    }

    public int getBeaconId() {
        return beaconId;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getMessaggio() {
        return messaggio;
    }
}
