/*
 * Records an image that can be refreshed, as an ORMLite row keyed by a string id that Gson maps
 * from the JSON key "type", with a URL and a last-update value.
 */
package com.dravonor.android.database.bean;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UpdatableImage {

    public static final String TAG = UpdatableImage.class.getSimpleName();

    public static final String PREFIX_PAD = "codpad";
    public static final int TYPE_RIST = 1;

    @DatabaseField(id = true)
    @SerializedName("type")
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private long lastUpdate;

    public UpdatableImage() {
    }

    /**
     * Builds a row for a pavilion's bundled image: code "3" becomes id "codpad3", the URL is an
     * asset-scheme URI over the asset name, and lastUpdate starts at 0. The pavilion code must be
     * non-null because equals is called on it.
     */
    public UpdatableImage(Pavilion pavilion) {
        // every pavilion id except the whole fair area gets the "codpad" prefix
        if (pavilion.getCodicePadiglione().equals(Pavilion.QUARTIERE_FIERISTICO_ID)) {
            this.id = pavilion.getCodicePadiglione();
        } else {
            this.id = PREFIX_PAD + pavilion.getCodicePadiglione();
        }
        this.url = new Uri.Builder()
                .scheme("asset")
                .path(pavilion.getAssetName())
                .build()
                .toString();
        this.lastUpdate = 0;
    }

    public UpdatableImage(int type, String codicePadiglione) {
        // Only TYPE_RIST sets the id, copying the code unchanged; any other type leaves id null.
        switch (type) {
            case TYPE_RIST:
                this.id = codicePadiglione;
                break;
            default:
                break;
        }
        this.url = null;
        this.lastUpdate = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
