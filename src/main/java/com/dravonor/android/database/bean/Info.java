/*
 * Maps one info page to an ORMLite row keyed by id and lets it pass through Parcels. writeToParcel
 * and the Parcel constructor handle id, sezione and contenuto in the same order, and CREATOR links
 * the two.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One "useful info" page: a section title and its HTML content. Pages are listed by id.
 */
@DatabaseTable
public class Info implements Parcelable {

    /**
     * The key is set from the data, not generated by the database.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String sezione;

    @DatabaseField
    private String contenuto;

    public Info() {
    }

    public String getSezione() {
        return sezione;
    }

    public String getContenuto() {
        return contenuto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sezione);
        dest.writeString(this.contenuto);
    }

    /**
     * Reads an int and then two strings, matching the order of writeToParcel.
     */
    protected Info(Parcel in) {
        this.id = in.readInt();
        this.sezione = in.readString();
        this.contenuto = in.readString();
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
