/*
 * One exhibitor picture, stored as a child row that ExhibitorFull collects in pictureList, and
 * Parcelable so Android Bundles and Intents can carry it.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorPicture implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Annotated back-reference to the owning exhibitor; transient keeps it out of Java
     * serialization and default Gson output, which would otherwise loop back through pictureList.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private transient ExhibitorFull mExhibitorFull;

    @DatabaseField
    private String descr;

    @DatabaseField
    private String url;

    public ExhibitorPicture() {
    }

    public ExhibitorFull getExhibitorFull() {
        return mExhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.mExhibitorFull = exhibitorFull;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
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

    /**
     * Writes only descr and url, in the order the Parcel constructor reads them; id and the owner
     * are not written, so a copy made from a Parcel has id 0 and a null owner.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descr);
        dest.writeString(this.url);
    }

    protected ExhibitorPicture(Parcel in) {
        this.descr = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ExhibitorPicture> CREATOR = new Creator<ExhibitorPicture>() {
        public ExhibitorPicture createFromParcel(Parcel source) {
            return new ExhibitorPicture(source);
        }

        public ExhibitorPicture[] newArray(int size) {
            return new ExhibitorPicture[size];
        }
    };
}
