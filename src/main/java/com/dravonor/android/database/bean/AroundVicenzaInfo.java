/*
 * Maps a place to an ORMLite row keyed by id and exposes its columns through getters. Two groups
 * of getters derive values: getCompleteAddress joins street and town, and the latitude and
 * longitude getters parse the stored coordinate pair.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Restaurant, bar or shop in the city (tipo "RISTORANTE", "BAR" or "NEGOZIO"). campo1..campo5
 * hold the details whose labels depend on tipo.
 */
@DatabaseTable
public class AroundVicenzaInfo {

    /**
     * With id = true, the key comes from the data rather than from the database, and it must be
     * unique per row.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String tipo;

    @DatabaseField
    private String nome;

    @DatabaseField
    private String indirizzo;

    @DatabaseField
    private String comune;

    /**
     * "lat,lng", for example "45.55,11.54".
     */
    @DatabaseField
    private String coordinate;

    @DatabaseField
    private String telefono;

    @DatabaseField
    private String mail;

    @DatabaseField
    private String sito;

    @DatabaseField
    private String campo1;

    @DatabaseField
    private String campo2;

    @DatabaseField
    private String campo3;

    @DatabaseField
    private String campo4;

    @DatabaseField
    private String campo5;

    public AroundVicenzaInfo() {
    }

    public int getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getNome() {
        return nome;
    }

    /**
     * For example indirizzo "Via Roma 1" and comune "Vicenza" give "Via Roma 1, Vicenza".
     */
    public String getCompleteAddress() {
        // A null part appears as the text "null", for example "null, Vicenza".
        return indirizzo + ", " + comune;
    }

    public double getLatitude() {
        // Splits on the comma and parses the first part, so "45.55,11.54" gives 45.55. A null
        // coordinate or a non-numeric part throws.
        return Double.parseDouble(coordinate.split(",")[0]);
    }

    public double getLongitude() {
        // Takes the second part of the same split, so "45.55,11.54" gives 11.54. A value without a
        // comma throws ArrayIndexOutOfBoundsException.
        return Double.parseDouble(coordinate.split(",")[1]);
    }

    public String getTelefono() {
        return telefono;
    }

    public String getMail() {
        return mail;
    }

    public String getSito() {
        return sito;
    }

    public String getCampo1() {
        return campo1;
    }

    public String getCampo2() {
        return campo2;
    }

    public String getCampo3() {
        return campo3;
    }

    public String getCampo4() {
        return campo4;
    }

    public String getCampo5() {
        return campo5;
    }
}
