package com.dravonor.android.network.results;

/**
 * One hot point of the hotpoints file, which lists them by map ("pad_" + pavilion code).
 */
public class JsonHotPoint {

    private String coord;

    private String link;

    public String getCoord() {
        return coord;
    }

    public String getLink() {
        return link;
    }
}
