package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Social account of an exhibitor, a child row of ExhibitorFull (its socials collection).
 */
@DatabaseTable
public class ExhibitorSocial {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * transient keeps Gson away from it; ORMLite stores it as the mExhibitorFull_id column.
     */
    @DatabaseField(foreign = true)
    private transient ExhibitorFull mExhibitorFull;

    @DatabaseField
    private String provider;

    @DatabaseField
    private String url;

    public ExhibitorSocial() {
    }

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.mExhibitorFull = exhibitorFull;
    }
}
