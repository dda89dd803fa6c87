/*
 * Describes one beacon, identified by its major and minor values, along with the pavilion code,
 * map coordinates and zoom level tied to it. It is stored as an ORMLite row and can be passed as a
 * Parcelable. Equality and hashing use only major and minor, which matches the unique index on
 * that pair. Two objects with different ids but the same pair therefore compare equal.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BeaconGeo implements Parcelable {

    public static final String TAG = "BeaconGeo";

    /**
     * Both major and minor name this index, so ORMLite builds one composite unique index. The pair
     * must be unique, not each value on its own.
     */
    private static final String UNIQUE_INDEX_MAJOR_MINOR = "index_maj_min";


    @DatabaseField(id = true)
    private int id;

    @DatabaseField(uniqueIndexName = UNIQUE_INDEX_MAJOR_MINOR)
    private String major;

    @DatabaseField(uniqueIndexName = UNIQUE_INDEX_MAJOR_MINOR)
    private String minor;

    @DatabaseField
    private String codicePadiglione;

    @DatabaseField
    private String coordinate;

    /**
     * The column default is 0, the same value an unset float field holds.
     */
    @DatabaseField(defaultValue = "0")
    private float zoom;

    public BeaconGeo() {}


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        // Lists the fields without labels and leaves out zoom.
        return id + ", " + major + ", " + minor + ", " + coordinate + ", " + codicePadiglione;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeaconGeo beaconGeo = (BeaconGeo) o;
        // When major is null, the other major must also be null to match. Otherwise the two String
        // values are compared.
        if (major != null ? !(major.equals(beaconGeo.major)) : major != beaconGeo.major) return false;
        return minor != null ?
                minor.equals(beaconGeo.minor) : minor == beaconGeo.minor;

    }

    @Override
    public int hashCode() {
        // Combines the two hashes, with null counting as 0. For example, major "1" and minor "2"
        // give 31*49 + 50 = 1569.
        return 31 * (major != null ? major.hashCode() : 0) + (minor != null ? minor.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. id is carried too, even though equals
        // ignores it.
        dest.writeInt(this.id);
        dest.writeString(this.major);
        dest.writeString(this.minor);
        dest.writeString(this.codicePadiglione);
        dest.writeString(this.coordinate);
        dest.writeFloat(this.zoom);
    }

    protected BeaconGeo(Parcel in) {
        this.id = in.readInt();
        this.major = in.readString();
        this.minor = in.readString();
        this.codicePadiglione = in.readString();
        this.coordinate = in.readString();
        this.zoom = in.readFloat();
    }

    public static final Creator<BeaconGeo> CREATOR = new Creator<BeaconGeo>() {
        @Override
        public BeaconGeo createFromParcel(Parcel source) {
            return new BeaconGeo(source);
        }

        @Override
        public BeaconGeo[] newArray(int size) {
            return new BeaconGeo[size];
        }
    };
}
