/*
 * Holds one nearby place of a typed kind, such as a car park or a bus stop. It is read from JSON
 * through Gson key names and stored as an ORMLite row. Coordinates are kept as one text value and
 * parsed again on every call to getLatitude or getLongitude. It implements Parcelable so it can be
 * passed between Android components.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable
public class AroundMeInfo implements Parcelable {

    @SerializedName("id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("indirizzo")
    @DatabaseField
    private String indirizzo;

    public static final String TYPE_PARK = "PARK";
    public static final String TYPE_BUS_STOP = "FERMATA";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_BUS_STOP, TYPE_PARK})
    public @interface Type {}

    @SerializedName("tipo")
    @DatabaseField
    private String tipo;

    @SerializedName("comune")
    @DatabaseField
    private String comune;

    @SerializedName("nome")
    @DatabaseField
    private String nome;

    @SerializedName("coordinate")
    @DatabaseField
    private String coordinate;

    @SerializedName("campo1")
    @DatabaseField
    private String campo1;

    public int getId() {
        return id;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getComune() {
        return comune;
    }

    public String getNome() {
        return nome;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getCampo1() {
        return campo1;
    }

    /**
     * Parses the text before the first comma, so "45.43,11.02" gives 45.43. Spaces around the
     * number are accepted because parseDouble trims them.
     */
    public double getLatitude() {
        String[] split = getCoordinate().split(",");
        return Double.parseDouble(split[0]);
    }

    /**
     * Parses the text after the first comma, so "45.43,11.02" gives 11.02. A value with no comma
     * throws ArrayIndexOutOfBoundsException.
     */
    public double getLongitude() {
        String[] split = getCoordinate().split(",");
        return Double.parseDouble(split[1]);
    }

    /**
     * A null street or town is printed as the text null.
     */
    public String getCompleteAddress() {
        return getIndirizzo() + ", " + getComune();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below field by field, or values end up
        // in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.indirizzo);
        dest.writeString(this.tipo);
        dest.writeString(this.comune);
        dest.writeString(this.nome);
        dest.writeString(this.coordinate);
        dest.writeString(this.campo1);
    }

    public AroundMeInfo() {
    }

    protected AroundMeInfo(Parcel in) {
        this.id = in.readInt();
        this.indirizzo = in.readString();
        this.tipo = in.readString();
        this.comune = in.readString();
        this.nome = in.readString();
        this.coordinate = in.readString();
        this.campo1 = in.readString();
    }

    public static final Parcelable.Creator<AroundMeInfo> CREATOR = new Parcelable.Creator<AroundMeInfo>() {
        @Override
        public AroundMeInfo createFromParcel(Parcel source) {
            return new AroundMeInfo(source);
        }

        @Override
        public AroundMeInfo[] newArray(int size) {
            return new AroundMeInfo[size];
        }
    };
}
