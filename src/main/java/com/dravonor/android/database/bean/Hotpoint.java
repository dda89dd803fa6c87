package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Clickable area of a map. pad is the map it belongs to ("pad_" + pavilion code), coord its
 * polygon ("x,y;x,y;..."), link what a click opens.
 */
@DatabaseTable
public class Hotpoint {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String pad;

    @DatabaseField
    private String coord;

    @DatabaseField
    private String link;

    public Hotpoint() {
    }

    public void setPad(String pad) {
        this.pad = pad;
    }

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
