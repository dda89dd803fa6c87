/*
 * Serves as both the row form and the parcel form of an exhibitor. ORMLite maps the annotated
 * fields to columns keyed by catalogue code, and getters and a few setters expose them. The
 * Parcelable part writes and reads the same seventeen fields in one fixed order, so an instance
 * can travel in a Bundle or an Intent. CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * List view of an exhibitor. The catalogue code is the primary key; id is the exhibitor's user id
 * on the server (the receiver of an appointment request). ExhibitorFull extends this class, so
 * every column here is a column of the ExhibitorFull table too.
 */
@DatabaseTable
public class ExhibitorSmall implements Parcelable {

    /**
     * id = true makes the catalogue code the primary key, so it must be unique per row; it is not
     * generated by the database.
     */
    @DatabaseField(id = true)
    private int codiceCatalogo;

    @DatabaseField
    private String id;

    @DatabaseField
    private String sigla;

    @DatabaseField
    private int anno;

    @DatabaseField
    private String sezione;

    @DatabaseField
    private String ragSoc;

    @DatabaseField
    private String ragione;

    @DatabaseField
    private String indirizzo;

    @DatabaseField
    private String cap;

    @DatabaseField
    private String citta;

    @DatabaseField
    private String provincia;

    @DatabaseField
    private String stato;

    @DatabaseField
    private String usrId;

    /**
     * Community filter names of the exhibitor in one string.
     */
    @DatabaseField
    private String communities;

    @DatabaseField
    private String merchandiseList;

    /**
     * True for the logged user's favourite exhibitors; posizione is their order in that list.
     */
    @DatabaseField
    private boolean preferito;

    /**
     * The column default is 0 for rows stored without a position.
     */
    @DatabaseField(defaultValue = "0")
    private int posizione;

    public ExhibitorSmall() {
    }

    public int getCodiceCatalogo() {
        return codiceCatalogo;
    }

    public String getId() {
        return id;
    }

    public String getSigla() {
        return sigla;
    }

    public int getAnno() {
        return anno;
    }

    public String getSezione() {
        return sezione;
    }

    public String getRagSoc() {
        return ragSoc;
    }

    public String getRagione() {
        return ragione;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getCap() {
        return cap;
    }

    public String getCitta() {
        return citta;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getStato() {
        return stato;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getCommunities() {
        return communities;
    }

    /**
     * Writes the field that getCommunities reads.
     */
    public void setCommunityList(String communities) {
        this.communities = communities;
    }

    public String getMerchandiseList() {
        return merchandiseList;
    }

    public void setMerchandiseList(String merchandiseList) {
        this.merchandiseList = merchandiseList;
    }

    public void setPreferito(boolean preferito) {
        this.preferito = preferito;
    }

    public int getPosizione() {
        return posizione;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.codiceCatalogo);
        dest.writeString(this.id);
        dest.writeString(this.sigla);
        dest.writeInt(this.anno);
        dest.writeString(this.sezione);
        dest.writeString(this.ragSoc);
        dest.writeString(this.ragione);
        dest.writeString(this.indirizzo);
        dest.writeString(this.cap);
        dest.writeString(this.citta);
        dest.writeString(this.provincia);
        dest.writeString(this.stato);
        dest.writeString(this.usrId);
        dest.writeString(this.communities);
        dest.writeString(this.merchandiseList);
        // preferito is written as a byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte((byte) (this.preferito ? 1 : 0));
        dest.writeInt(this.posizione);
    }

    /**
     * Reads in the same order that writeToParcel writes. A field added to one method but not the
     * other shifts every later read.
     */
    protected ExhibitorSmall(Parcel in) {
        this.codiceCatalogo = in.readInt();
        this.id = in.readString();
        this.sigla = in.readString();
        this.anno = in.readInt();
        this.sezione = in.readString();
        this.ragSoc = in.readString();
        this.ragione = in.readString();
        this.indirizzo = in.readString();
        this.cap = in.readString();
        this.citta = in.readString();
        this.provincia = in.readString();
        this.stato = in.readString();
        this.usrId = in.readString();
        this.communities = in.readString();
        this.merchandiseList = in.readString();
        this.preferito = in.readByte() != 0;
        this.posizione = in.readInt();
    }

    /**
     * Parcelable requires a static field with this exact name; the system uses it to rebuild
     * single instances and arrays.
     */
    public static final Creator<ExhibitorSmall> CREATOR = new Creator<ExhibitorSmall>() {
        @Override
        public ExhibitorSmall createFromParcel(Parcel source) {
            return new ExhibitorSmall(source);
        }

        @Override
        public ExhibitorSmall[] newArray(int size) {
            // Only allocates the array; its entries stay null.
            return new ExhibitorSmall[size];
        }
    };
}
