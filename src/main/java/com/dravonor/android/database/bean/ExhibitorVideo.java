/*
 * One exhibitor video given by provider and url, stored as a child row that ExhibitorFull collects
 * in videoList, and Parcelable so Android Bundles and Intents can carry it.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorVideo implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Annotated back-reference to the owning exhibitor; transient keeps it out of Java
     * serialization and default Gson output, which would otherwise loop back through videoList.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private transient ExhibitorFull mExhibitorFull;

    @DatabaseField
    private String provider;

    @DatabaseField
    private String url;

    public ExhibitorVideo() {
    }

    public ExhibitorFull getExhibitorFull() {
        return mExhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.mExhibitorFull = exhibitorFull;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only provider and url are written; id and the owner are dropped, so a copy has id 0 and
        // no owner.
        dest.writeString(this.provider);
        dest.writeString(this.url);
    }

    /**
     * Reads in the same order writeToParcel writes; swapping the two reads would swap provider and
     * url silently.
     */
    protected ExhibitorVideo(Parcel in) {
        this.provider = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ExhibitorVideo> CREATOR = new Creator<ExhibitorVideo>() {
        public ExhibitorVideo createFromParcel(Parcel source) {
            return new ExhibitorVideo(source);
        }

        public ExhibitorVideo[] newArray(int size) {
            return new ExhibitorVideo[size];
        }
    };
}
