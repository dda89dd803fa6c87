/*
 * Stores one stand of a pavilion as an ORMLite row, keyed by a string id and unique on the pair of
 * pavilion code and stand code. Its outline is kept as a single coordinate string that
 * getCoordinateAsPoints turns into map Points. The Parcel form carries every field except id.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dravonor.android.map.Point;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Stand implements Parcelable {

    public static final Creator<Stand> CREATOR = new Creator<Stand>() {
        @Override
        public Stand createFromParcel(Parcel in) {
            return new Stand(in);
        }

        @Override
        public Stand[] newArray(int size) {
            return new Stand[size];
        }
    };
    @DatabaseField(id = true)
    private String id;
    /**
     * Defaults to empty so a new stand yields an empty point list rather than parsing anything.
     */
    @DatabaseField
    private String coordinate = "";
    @DatabaseField(uniqueCombo = true)
    private String codicePadiglione;
    @DatabaseField(uniqueCombo = true)
    private String codiceStand;
    @DatabaseField
    private String nomePadiglione;
    @DatabaseField
    private String nomeStand;
    @DatabaseField
    private String espositori;

    public Stand() {
    }

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getCodiceStand() {
        return codiceStand;
    }

    public void setCodiceStand(String codiceStand) {
        this.codiceStand = codiceStand;
    }

    public String getNomePadiglione() {
        return nomePadiglione;
    }

    public void setNomePadiglione(String nomePadiglione) {
        this.nomePadiglione = nomePadiglione;
    }

    public String getNomeStand() {
        return nomeStand;
    }

    public void setNomeStand(String nomeStand) {
        this.nomeStand = nomeStand;
    }

    /**
     * Expects "x,y" pairs separated by semicolons: "10,20;30,40" gives Point(10,20) and
     * Point(30,40). A null or empty string gives an empty list. A trailing semicolon is harmless
     * because split drops trailing empty pieces, but a pair without a comma or with a non-integer
     * part throws.
     */
    public List<Point> getCoordinateAsPoints() {
        List<Point> points = new ArrayList<>();

        if (coordinate != null && !TextUtils.isEmpty(coordinate)) {

            String[] pointsStr = coordinate.split(";");

            for(String pointStr : pointsStr) {
                String[] xy = pointStr.split(",");
                points.add(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
            }
        }

        return points;
    }

    @Override
    public String toString() {
        return "Stand{" +
                " codicePadiglione=" + codicePadiglione +
                ", codiceStand=" + codiceStand +
                ", nomePadiglione=" + nomePadiglione +
                ", nomeStand=" + nomeStand +
                '}';
    }

    protected Stand(Parcel in) {
        // Runs the no-arg constructor first and the fields read below overwrite its defaults. Id
        // is not in the Parcel, so it stays null.
        this();
        codicePadiglione = in.readString();
        codiceStand = in.readString();
        nomePadiglione = in.readString();
        nomeStand = in.readString();
        // readString can return null here, which getCoordinateAsPoints treats like an empty
        // string.
        coordinate = in.readString();
        espositori = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: pavilion code, stand code, pavilion name, stand
        // name, coordinates, exhibitors.
        parcel.writeString(codicePadiglione);
        parcel.writeString(codiceStand);
        parcel.writeString(nomePadiglione);
        parcel.writeString(nomeStand);
        parcel.writeString(coordinate);
        parcel.writeString(espositori);
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getEspositori() {
        return espositori;
    }

    public void setEspositori(String espositori) {
        this.espositori = espositori;
    }
}
