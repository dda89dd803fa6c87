/*
 * Stores an entry ticket as an ORMLite row keyed by an assigned int id, with a type, a value,
 * holder details, a company and an image reference.
 */
package com.dravonor.android.database.bean;

import androidx.annotation.StringDef;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable
public class Ticket {

    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_BARCODE = "barcode";
    public static final String TYPE_QRCODE = "qrcode";

    @StringDef({
            TYPE_PDF,
            TYPE_BARCODE,
            TYPE_QRCODE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TicketType {}

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String tipo;
    @DatabaseField
    private String valore;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String cognome;
    @DatabaseField
    private String immagine;
    @DatabaseField
    private String azienda;

    public int getId() {
        return id;
    }

    public String getHolderName() {
        // Joins first and last name with one space; a null part prints as "null", so a missing
        // surname gives "Name null".
        return nome + " " + cognome;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    @TicketType
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getAzienda() {
        return azienda;
    }

    public String getImmagine() {
        return immagine;
    }

    public void setImmagine(String immagine) {
        this.immagine = immagine;
    }
}
