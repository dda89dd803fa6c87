/*
 * A nation row keyed by the string codNazione, which the caller supplies, and also Parcelable. The
 * three strings go through the Parcel as they are, while the nullable Integer numeratore is
 * preceded by a marker byte so null survives the round trip.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Nation implements Parcelable {

    @DatabaseField(id = true)
    private String codNazione;

    @DatabaseField
    private String nomeNazione;

    @DatabaseField
    private String prefissoInt;

    /**
     * Integer rather than int, so the column can hold null and the Parcel code has to carry that
     * case.
     */
    @DatabaseField
    private Integer numeratore;

    public String getCodNazione() {
        return codNazione;
    }

    public void setCodNazione(String codNazione) {
        this.codNazione = codNazione;
    }

    public String getNomeNazione() {
        return nomeNazione;
    }

    public void setNomeNazione(String nomeNazione) {
        this.nomeNazione = nomeNazione;
    }

    public String getPrefissoInt() {
        return prefissoInt;
    }

    public void setPrefissoInt(String prefissoInt) {
        this.prefissoInt = prefissoInt;
    }

    public Integer getNumeratore() {
        return numeratore;
    }

    public void setNumeratore(Integer numeratore) {
        this.numeratore = numeratore;
    }

    public Nation() {
    }

    protected Nation(Parcel in) {
        this.codNazione = in.readString();
        this.nomeNazione = in.readString();
        this.prefissoInt = in.readString();
        // Reads the marker first: 0x00 means null with no int after it, and any other byte is
        // followed by the int.
        this.numeratore = in.readByte() == 0x00 ? null : in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codNazione);
        dest.writeString(this.nomeNazione);
        dest.writeString(this.prefissoInt);
        // Passing null to writeInt would throw NullPointerException on unboxing, so a flag byte
        // goes first: null writes only 0x00, and numeratore 39 writes 0x01 then 39.
        if (this.numeratore == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(this.numeratore);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Nation> CREATOR = new Creator<Nation>() {
        @Override
        public Nation createFromParcel(Parcel in) {
            return new Nation(in);
        }

        @Override
        public Nation[] newArray(int size) {
            return new Nation[size];
        }
    };
}
